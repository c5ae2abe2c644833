// Stand-in for the product core: a named set of properties that items can carry.
package org.talleto.descriptor.property;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class PropertySet implements Descriptor {
    private String name;
    private boolean visible = true;
    @JacksonXmlElementWrapper(localName = "properties")
    @JacksonXmlProperty(localName = "property")
    private List<Property> properties = new ArrayList<>();
}

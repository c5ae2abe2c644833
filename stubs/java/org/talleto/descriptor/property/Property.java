// Stand-in for the product core: a property of a property set.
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
public class Property implements Descriptor {
    private String name;
    private boolean closedPredefinedValues;
    private boolean multipleChoice;
    @JacksonXmlElementWrapper(localName = "predefinedValues")
    @JacksonXmlProperty(localName = "predefinedValue")
    private List<PredefinedValue> predefinedValues = new ArrayList<>();
}

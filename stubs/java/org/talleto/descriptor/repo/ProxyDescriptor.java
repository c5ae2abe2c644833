// Stand-in for the product core: an outgoing HTTP proxy.
package org.talleto.descriptor.repo;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class ProxyDescriptor implements Descriptor {
    private String key;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean defaultProxy;
}

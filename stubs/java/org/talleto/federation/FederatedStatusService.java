// Stand-in for the product core: the federation status of the deployments.
package org.talleto.federation;

import java.util.List;

public interface FederatedStatusService {

    List<JpdFederationStatus> getAllJpdFederationStatus();
}

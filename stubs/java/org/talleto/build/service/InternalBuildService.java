// Stand-in for the product core: the build service as seen from inside the server.
package org.talleto.build.service;

import org.talleto.api.build.BuildService;

public interface InternalBuildService extends BuildService {
}

// Stand-in for the product core: the server's meter registry, kept in memory.
package org.talleto.metrics;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import org.springframework.stereotype.Component;

@Component
public class ServerMeterRegistry extends SimpleMeterRegistry {
}

// Stand-in for the product core: one message of a status holder.
package org.talleto.common;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class StatusEntry {
    private final int statusCode;
    private final String message;
}

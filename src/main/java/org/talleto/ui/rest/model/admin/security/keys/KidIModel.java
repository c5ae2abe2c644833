/*
 * Wraps a single key identifier string, with Lombok supplying accessors, both constructors,
 * equality and toString.
 */
package org.talleto.ui.rest.model.admin.security.keys;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class KidIModel {
    private String kid;
}

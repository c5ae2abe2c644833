/*
 * Carries one database type string; Lombok generates accessors, equality and both constructors.
 */
package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NativeDbTypeModel {
    private String dbType;
}

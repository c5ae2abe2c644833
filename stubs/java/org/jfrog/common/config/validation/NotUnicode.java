// Stand-in for the product core: the maker's config validation library: marks a field that must hold ASCII only.
package org.jfrog.common.config.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotUnicode {
}

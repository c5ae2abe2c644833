// Stand-in for the product core: the configuration of one repository.
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

import java.util.Objects;

@Getter
@Setter
public abstract class RepoDescriptor implements Descriptor, Comparable<RepoDescriptor> {
    private String key;
    private RepoType type = RepoType.Generic;
    private String description;
    private String notes;
    private String includesPattern = "**/*";
    private String excludesPattern;
    private String repoLayoutRef;
    private String projectKey;

    @JsonIgnore
    public abstract boolean isReal();

    @JsonIgnore
    public boolean isLocal() {
        return false;
    }

    @Override
    public int compareTo(RepoDescriptor o) {
        return key.compareTo(o.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoDescriptor other && getClass() == o.getClass() && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return key;
    }
}

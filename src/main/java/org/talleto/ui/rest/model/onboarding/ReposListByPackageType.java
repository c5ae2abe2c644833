package org.talleto.ui.rest.model.onboarding;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.repo.RepoDetailsType;

/**
 * Groups repository keys by RepoDetailsType, together with a flag for whether hiding nested
 * repositories is supported.
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class ReposListByPackageType {
   private boolean hideNestedReposSupported;
   /**
    * Each RepoDetailsType key maps to a list of repository keys.
    */
   private Map<RepoDetailsType, List<String>> repoTypeToReposKeysMap;

}

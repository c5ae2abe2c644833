// Stand-in for the product core: the download and upload activity of one repository (epoch milliseconds).
package org.talleto.repo;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class RepoStatDto {
    private final long lastDownloaded;
    private final long lastUploaded;
}

/*
 * Combines the shared FileUpload model with the FileData interface and adds no members of its own.
 */
package org.talleto.ui.rest.model.admin.configuration.generalconfig;

import org.talleto.rest.common.model.FileData;
import org.talleto.ui.rest.model.utils.FileUpload;

public class LogoFileUpload extends FileUpload implements FileData{
}

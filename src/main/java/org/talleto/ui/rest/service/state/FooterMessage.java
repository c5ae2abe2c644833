package org.talleto.ui.rest.service.state;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * A message shown in the UI footer. Built by the factories below, or read from the custom footer
 * message file (a JSON array of these), where showMessage can switch one off.
 */
@Data
@NoArgsConstructor
public class FooterMessage {
    private FooterMessageType type;
    private String title;
    private String message;
    private List<FooterLink> links;
    private FooterMessageVisibility visibility;
    private boolean dismissible;
    private boolean showMessage = true;

    private FooterMessage(FooterMessageType type, String title, String message, List<FooterLink> links,
            FooterMessageVisibility visibility, boolean dismissible) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.links = links;
        this.visibility = visibility;
        this.dismissible = dismissible;
    }

    public static FooterMessage createWarning(String message, List<FooterLink> links, FooterMessageVisibility visibility) {
        return new FooterMessage(FooterMessageType.warning, null, message, links, visibility, false);
    }

    public static FooterMessage createError(String message, List<FooterLink> links, FooterMessageVisibility visibility) {
        return new FooterMessage(FooterMessageType.error, null, message, links, visibility, false);
    }

    public static FooterMessage createDismissibleWarning(String message, List<FooterLink> links,
            FooterMessageVisibility visibility) {
        return new FooterMessage(FooterMessageType.warning, null, message, links, visibility, true);
    }

    public static FooterMessage createDismissibleError(String title, String message, List<FooterLink> links,
            FooterMessageVisibility visibility) {
        return new FooterMessage(FooterMessageType.error, title, message, links, visibility, true);
    }

    /**
     * A message with no text is never shown.
     */
    public boolean shouldShowMessage() {
        return showMessage && StringUtils.isNotBlank(message);
    }

    public enum FooterMessageType {
        info, warning, error
    }

    public enum FooterMessageVisibility {
        admin, user, all;

        /**
         * admin: admins only; user: any logged-in user; all: anonymous callers too. A message
         * without a visibility is not shown.
         */
        public static boolean isVisible(FooterMessageVisibility visibility, boolean isAdmin, boolean isNotAnonymous) {
            return visibility == all || (visibility == user && isNotAnonymous) || (visibility == admin && isAdmin);
        }
    }
}

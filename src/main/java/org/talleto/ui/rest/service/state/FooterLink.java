package org.talleto.ui.rest.service.state;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A link shown in a footer message, in place of the message's ___URL___ marker.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FooterLink {
    private String url;
    private String text;
}

/*
 * Serializable holder for one photo's URL, so it can be put into an Intent or Bundle.
 */
package app.lib.core.http.model;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String url;
}

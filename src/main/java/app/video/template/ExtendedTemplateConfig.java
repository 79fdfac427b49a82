/*
 * Adds nothing to DataCallbackAdapter; AlohaManager's one-argument constructor accepts it and
 * ignores it.
 */
package app.video.template;

import app.storage2.DataCallbackAdapter;

public class ExtendedTemplateConfig extends DataCallbackAdapter {
}

/*
 * Abstract BaseAdapter subtype that declares no members; subclasses supply every adapter method.
 */
package app.floatmenu;

import android.widget.BaseAdapter;

public abstract class BaseMenuAdapter extends BaseAdapter {
}

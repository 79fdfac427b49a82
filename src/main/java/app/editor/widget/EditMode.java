package app.editor.widget;

/**
 * 编辑模式
 */

public enum EditMode {
    //创建模式
    CREATE,
    //修改模式
    CHANGE
}

package app.event;

/**
 * Keys of the values carried in an {@link app.pool.EventBundle}.
 *
 * An event carries its arguments by position: the first argument under key 1, the second under
 * key 2, and so on, and an answer written into the output bundle goes under key 1 too. Senders and
 * receivers name the same position differently (a sender puts KEY_VALUE, its receiver reads EXTRA
 * or VALUE), so all those names share one value. Keys from 10 on are named values that are not
 * positional.
 */
public final class EventKeys {

    private EventKeys() {
    }

    // First argument, and the answer of a query.
    public static final int VALUE = 1;
    public static final int KEY_VALUE = VALUE;
    public static final int value = VALUE;
    public static final int EXTRA = VALUE;
    public static final int KEY_FIRST = VALUE;
    public static final int ARG_FIRST = VALUE;
    public static final int KEY_PRIMARY = VALUE;
    public static final int KEY_ARG1 = VALUE;
    public static final int KEY_DATA = VALUE;
    public static final int DATA = VALUE;
    public static final int data = VALUE;
    public static final int RESULT = VALUE;
    public static final int KEY_RESULT = VALUE;
    public static final int TEMPLATE_KEY = VALUE;
    public static final int enabled = VALUE;
    public static final int KEY_SIZE = VALUE;
    public static final int TIMESTAMP_SOURCE = VALUE;
    public static final int CURRENT_ENCODE_TIME = VALUE;
    public static final int KEY_TOUCH_ALLOWED = VALUE;
    public static final int arg = VALUE;
    public static final int content = VALUE;
    public static final int KEY_ITEM = VALUE;
    public static final int KEY_PASTER_CATEGORY = VALUE;
    public static final int KEY_CAPTURE_CALLBACK = VALUE;
    public static final int KEY_MOTION_EVENT = VALUE;
    public static final int KEY_LOAD_MORE_FLAG = VALUE;
    public static final int KEY_POSITION = VALUE;
    public static final int KEY_BITMAP = VALUE;
    public static final int IMAGE = VALUE;
    public static final int PHOTO_ARRAY = VALUE;
    public static final int CURRENT_PHOTO = VALUE;
    public static final int PLAY_STATE = VALUE;
    public static final int PRESSED = VALUE;
    public static final int STOP_FLAG = VALUE;
    public static final int progress = VALUE;
    public static final int PROGRESS = VALUE;
    public static final int filterId = VALUE;
    public static final int COUNTDOWN_TIME = VALUE;
    public static final int SHOWPREVIEW_START_TIME = VALUE;
    public static final int VideoInfo = VALUE;

    // Second argument.
    public static final int VALUE2 = 2;
    public static final int EXTRA2 = VALUE2;
    public static final int KEY_SECOND = VALUE2;
    public static final int ARG_SECOND = VALUE2;
    public static final int KEY_SECONDARY = VALUE2;
    public static final int KEY_ARG2 = VALUE2;
    public static final int FIRST = VALUE2;
    public static final int KEY_END = VALUE2;
    public static final int end = VALUE2;
    public static final int KEY_EXTRA = VALUE2;
    public static final int editKey = VALUE2;
    public static final int KEY_OFFSET = VALUE2;
    public static final int KEY_LOAD_MORE_OPTION = VALUE2;
    public static final int ID = VALUE2;
    public static final int KEY_ID = VALUE2;
    public static final int VIDEO_ID = VALUE2;
    public static final int KEY_EVENT_NAME = VALUE2;

    // Third argument.
    public static final int EXTRA3 = 3;
    public static final int KEY_THIRD = EXTRA3;
    public static final int ARG_THIRD = EXTRA3;
    public static final int KEY_TERTIARY = EXTRA3;
    public static final int KEY_ARG3 = EXTRA3;
    public static final int SECOND = EXTRA3;
    public static final int KEY_TARGET = EXTRA3;
    public static final int KEY_SEEK = EXTRA3;
    public static final int KEY_UPDATE = EXTRA3;

    // Fourth argument.
    public static final int EXTRA4 = 4;
    public static final int KEY_FOURTH = EXTRA4;
    public static final int KEY_FLAG = EXTRA4;
    public static final int MUSIC = EXTRA4;
    public static final int KEY_MATERIAL = EXTRA4;

    // Fifth argument.
    public static final int EXTRA5 = 5;
    public static final int KEY_ITEM_ID = EXTRA5;

    // Where an action comes from (record module, trim page, toggle).
    public static final int FROM = 10;
    public static final int MODULE = FROM;
    public static final int KEY_MODE = FROM;
    public static final int ACTION_TYPE = FROM;
    public static final int ARG_STATE = FROM;

    public static final int DURATION = 11;
    public static final int Duration = DURATION;

    // Whether the user did it (a click rather than code).
    public static final int FROM_USER = 12;
    public static final int checked = FROM_USER;

    public static final int TYPE = 13;
    public static final int FLAG = 14;
    public static final int callback = 15;
    public static final int LAST_POS = 16;
    public static final int position = LAST_POS;
    public static final int KEY_VIEW = 17;
    public static final int VIEW = KEY_VIEW;
    public static final int KEY_TEXT = 18;
    public static final int KEY_THUMB = 19;
    public static final int KEY_BACKGROUND = 20;
    public static final int KEY_NAME = 21;
    public static final int musicNameKey = 22;
    public static final int filterItemKey = 23;
    public static final int imagePathKey = 24;
    public static final int filterIdKey = 25;
    public static final int nameKey = 26;
    public static final int PLAYBACK_LISTENER = 27;
    public static final int START = 28;
    public static final int FORCE = 29;
    public static final int TRIGGER_TYPE = 30;
    public static final int HAS_MATERIAL = 32;
    public static final int MATERIAL = 33;
    public static final int PATH = 34;
    public static final int LOOKUP_PATH = KEY_BACKGROUND;
    public static final int FILE_PATH = KEY_BACKGROUND;
    public static final int SUCCESS = 37;
    public static final int ProgressValue = 38;
}

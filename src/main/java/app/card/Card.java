/*
 * Models a content card read from a loosely typed map: title, desc, content, url and the "image"
 * value (stored as thumb), plus an optional nested "func_info" map that becomes a CardAction.
 * CardAction holds an integer type used as a bit set, several id strings, a source and two
 * optional nested objects, each parsed from its own sub-map. toJson writes the action back under
 * the same keys its map constructor reads, and copyWithType clones an action with a new type.
 * Setters return the receiver so calls can be chained.
 */
package app.card;

import app.feed.model.FeedItem2.CoScreenInfo;
import app.feed.model.RecoInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Card {
    public String title;
    public String desc;
    public String content;
    public String thumb;
    public String url;

    public CardAction action;

    public Card() {
    }

    /**
     * Each value is cast without a type check, so a value of another type throws
     * ClassCastException; a missing key leaves its field null.
     */
    public Card(Map data) {
        title = (String) data.get("title");
        desc = (String) data.get("desc");
        content = (String) data.get("content");
        thumb = (String) data.get("image");
        url = (String) data.get("url");
        if (data.containsKey("func_info")) {
            Map actionDataMap = (Map) data.get("func_info");
            // An empty func_info map leaves action null, the same as when the key is absent.
            if (!actionDataMap.isEmpty()) {
                action = new CardAction(actionDataMap);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public Card setUrl(String url) {
        this.url = url;
        return this;
    }

    public CardAction getAction() {
        return action;
    }

    public Card setAction(CardAction action) {
        this.action = action;
        return this;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public Card setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public Card setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public Card setTitle(String title) {
        this.title = title;
        return this;
    }

    public static class CardAction {
        public int type;
        public String id;
        public String ucId;
        public String nickname;
        public CoScreenInfo coScreenInfo;
        /**
         * Stays 0 when the action is built with the int-only constructor.
         */
        public int source = 0;
        public RecoInfo recoInfo;

        public CardAction(int type) {
            this.type = type;
        }

        /**
         * type and source are unboxed from the map, so both must be present as Integer values; the
         * other three keys may be missing and then stay null.
         */
        public CardAction(Map actionMap) {
            type = (int) actionMap.get("type");
            id = (String) actionMap.get("id");
            ucId = (String) actionMap.get("ucid");
            nickname = (String) actionMap.get("nickname");
            source = (int) actionMap.get("source");
            if (actionMap.containsKey("reco_info")) {
                Map recoInfoMap = (Map) actionMap.get("reco_info");
                // An empty sub-map is treated like an absent one and leaves recoInfo null; the
                // same rule applies to co_screen_info below.
                if (!recoInfoMap.isEmpty()) {
                    recoInfo = new RecoInfo(recoInfoMap);
                }
            }
            if (actionMap.containsKey("co_screen_info")) {
                Map coScreenInfoMap = (Map) actionMap.get("co_screen_info");
                if (!coScreenInfoMap.isEmpty()) {
                    coScreenInfo = new CoScreenInfo(coScreenInfoMap);
                }
            }
        }

        public boolean isTyped() {
            // True only for a positive type, so a negative type reports false here even though the
            // hasFlag methods may still find bits set in it.
            return type > 0;
        }

        public boolean hasFlag1() {
            // Each hasFlag method tests a single bit of type; for example, type 5 (binary 101)
            // makes hasFlag1 and hasFlag4 true and all the others false.
            return (type & 1) == 1;
        }

        public boolean hasFlag2() {
            return (type & 2) == 2;
        }

        public boolean hasFlag4() {
            return (type & 4) == 4;
        }

        public boolean hasFlag8() {
            return (type & 8) == 8;
        }

        public boolean hasFlag16() {
            return (type & 16) == 16;
        }

        public boolean hasFlag32() {
            return (type & 32) == 32;
        }

        public String getId() {
            return id;
        }

        public CardAction setId(String id) {
            this.id = id;
            return this;
        }

        public String getUcId() {
            return ucId;
        }

        public CardAction setUcId(String ucId) {
            this.ucId = ucId;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CardAction setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public CardAction setCoScreenInfo(CoScreenInfo coScreenInfo) {
            this.coScreenInfo = coScreenInfo;
            return this;
        }

        public CoScreenInfo getCoScreenInfo() {
            return coScreenInfo;
        }

        public int getSource() {
            return source;
        }

        public CardAction setSource(int source) {
            this.source = source;
            return this;
        }

        public RecoInfo getRecoInfo() {
            return recoInfo;
        }

        public CardAction setRecoInfo(RecoInfo recoInfo) {
            this.recoInfo = recoInfo;
            return this;
        }

        public JSONObject toJson() {
            // id, ucid, nickname and source are written on every call, while the two nested
            // objects are added only when they are non-null.
            JSONObject jsonMap = new JSONObject();
            jsonMap.put("type", type);
            jsonMap.put("id", id);
            jsonMap.put("ucid", ucId);
            jsonMap.put("nickname", nickname);
            jsonMap.put("source", source);
            if (recoInfo != null) {
                jsonMap.put("reco_info", recoInfo.toJson());
            }
            if (coScreenInfo != null) {
                jsonMap.put("co_screen_info", coScreenInfo.toJson());
            }
            return jsonMap;
        }

        public CardAction copyWithType(int type) {
            // recoInfo and coScreenInfo are assigned by reference and not copied, so the copy and
            // the original share them, and a change made through one is seen by the other.
            CardAction copy = new CardAction(type);
            copy.setId(id);
            copy.setUcId(ucId);
            copy.setNickname(nickname);
            copy.setSource(source);
            copy.setRecoInfo(recoInfo);
            copy.setCoScreenInfo(coScreenInfo);
            return copy;
        }
    }
}

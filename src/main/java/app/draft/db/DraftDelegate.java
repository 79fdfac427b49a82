/*
 * Thin wrapper passing each draft operation straight to the given DraftDao with the same arguments
 * and results, on the caller's thread.
 */
package app.draft.db;

import app.media2.VideoDraft;

import java.util.List;

public class DraftDelegate {

    public DraftDao dao;

    public DraftDelegate(DraftDao dao) {
        this.dao = dao;
    }

    public void insertDraft(String bizId, String uid, VideoDraft draft) {
        dao.insertDraft(bizId, uid, draft);
    }

    public void updateType(List<Long> ids, int type) {
        dao.updateType(ids, type);
    }

    public int updateTypeWhere(int oldType, int newType) {
        return dao.updateTypeWhere(oldType, newType);
    }

    /**
     * The dao drops ids of zero or below before deleting.
     */
    public void deleteDrafts(List<Long> overParts) {
        dao.deleteDrafts(overParts);
    }

    public List<VideoDraft> queryDrafts(List<Integer> typeList, List<String> bizIds, String uid, int offset, int limit) {
        return dao.queryDrafts(typeList, bizIds, uid, offset, limit);
    }
}

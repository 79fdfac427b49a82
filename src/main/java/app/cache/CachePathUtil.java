/*
 * Maps material, draft and clip ids to file paths in the CacheDirs directories. Most lookups go
 * through a resolve method with a forWrite flag. For writing it returns the candidate path as is;
 * for reading it returns the path only when an entry of the right kind exists with nonzero length,
 * otherwise "". An empty id always gives "". Paster lookups first consult the static cachePaths
 * map, which putCachePath fills.
 */
package app.cache;

import android.text.TextUtils;

import app.effect.model.Material;
import app.effect.model.MusicMaterial;
import app.file.async.FileUtils2;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.util5.FileCopier;
import app.util5.StringUtils2;
import app.video.template.TemplateConfig;

import java.io.File;
import java.util.HashMap;

public class CachePathUtil extends FileCopier {
    /**
     * Id-to-path overrides for pasters, returned by resolvePasterPath in both modes without
     * touching the disk. Nothing here removes entries.
     */
    public static HashMap<String, String> cachePaths = new HashMap<>();

    public static String getMusicPath(String id) {
        return resolveMusicPath(id, false);
    }

    public static String getMusicPathForWrite(String id) {
        return resolveMusicPath(id, true);
    }

    /**
     * Temp paths are built without an existence check: music and video stuff get .mp3 and .mp4,
     * while pasters and templates use the bare id.
     */
    public static String getMusicTmpPath(String id) {
        return new File(CacheDirs.getMusicTmpDir(), id + ".mp3").getAbsolutePath();
    }

    public static String getPasterPath(String id) {
        return resolvePasterPath(id, false);
    }

    public static String getPasterPathForWrite(String id) {
        return resolvePasterPath(id, true);
    }

    public static String getPasterTmpPath(String id) {
        return new File(CacheDirs.getPasterTmpDir(), id).getAbsolutePath();
    }

    public static String getTemplatePath(String id) {
        return resolveTemplatePath(id, false);
    }

    public static String getTemplateTmpPath(String id) {
        return new File(CacheDirs.getTemplateTmpDir(), id).getAbsolutePath();
    }

    public static String getVideoStuffPath(String id) {
        return resolveVideoStuffPath(id, false);
    }

    public static String getVideoStuffPathForWrite(String id) {
        return resolveVideoStuffPath(id, true);
    }

    public static String getVideoStuffTmpPath(String id) {
        return new File(CacheDirs.getVideoStuffTmpDir(), id + ".mp4").getAbsolutePath();
    }

    /**
     * Returns the same <zipdir>/<id>.zip path whether or not the file exists; the check only
     * decides whether the absolute form is used.
     */
    public static String getAlohaZipPath(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        File alohaDir = new File(CacheDirs.getAlohaZipDir());
        if (!alohaDir.exists()) {
            alohaDir.mkdir();
        }
        File zipFile = new File(CacheDirs.getAlohaZipDir(), id + ".zip");
        if (zipFile.exists() && zipFile.isFile()) {
            return zipFile.getAbsolutePath();
        }
        return CacheDirs.getAlohaZipDir() + id + ".zip";
    }

    /**
     * Priority is a cut mix file, then a local file, then the cached music for the draft's id,
     * which is "" when not downloaded. A null draft gives null.
     */
    public static String resolveMaterialPath(VideoDraft draft) {
        if (draft == null) {
            return null;
        }
        if (draft.isMixMusicCuted()) {
            return draft.getMixMusicFilePath();
        }
        if (draft.isMixMusicLocal()) {
            return draft.getMixMusicLocalPath();
        }
        return getMusicPath(draft.getMixMusicId());
    }

    /**
     * Cut audio is read from the record directory as cut_<id>.mp3; otherwise the local path or the
     * cached music path is returned.
     */
    public static String resolveCoverPath(MusicMaterial material) {
        if (material == null) {
            return null;
        }
        if (material.isCut()) {
            return getCutAudioPath(material.getId(), false);
        }
        if (material.isLocal()) {
            return material.getLocalPath();
        }
        return getMusicPath(material.getId());
    }

    /**
     * Stable clips map to cut_mix_<filterName>.mp3 in the record directory, visible ones to their
     * effect path, and the rest to cached music named by filterName.
     */
    public static String resolveStickerPath(MediaClip clip) {
        if (clip == null) {
            return null;
        }
        if (clip.isStable()) {
            return getCutAudioPath(clip.getFilterName(), true);
        }
        if (clip.isVisible()) {
            return clip.getEffectPath();
        }
        return getMusicPath(clip.getFilterName());
    }

    /**
     * Because the write path is used, the result is true for any non-empty overlay id, whether or
     * not the .mp4 exists.
     */
    public static boolean hasVideoStuffCover(TemplateConfig templateConfig) {
        if (templateConfig == null || templateConfig.getMaterial() == null || templateConfig.getMaterial().getOverlay() == null || StringUtils2.isEmpty(templateConfig.getMaterial().getOverlay().getId())) {
            return false;
        }
        return !StringUtils2.isEmpty(getVideoStuffPathForWrite(templateConfig.getMaterial().getOverlay().getId()));
    }

    /**
     * The target is <music dir>/<id>.mp3. A directory at that path is deleted first, and the zip
     * is moved in only if nothing remains there, so an existing regular file is kept. Errors are
     * printed and swallowed.
     */
    public static void restoreZipResource(String id, String zipPath) {
        String musicPath = getMusicPathForWrite(id);
        if (TextUtils.isEmpty(musicPath)) {
            return;
        }
        File musicDir = new File(musicPath);
        try {
            if (musicDir.isDirectory()) {
                FileUtils2.deleteRecursively(musicDir, true);
            }
            if (!musicDir.exists()) {
                FileUtils2.moveFile(new File(zipPath), musicDir.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putCachePath(String key, String path) {
        cachePaths.put(key, path);
    }

    /**
     * Types 3 and 5 return the paster directory only when it exists and has at least one entry.
     * Type 1 returns the cached music file, and any other type returns null.
     */
    public static String getResourcePath(Material material) {
        if (material == null) {
            return null;
        }
        if (material.getType() == 3 || material.getType() == 5) {
            String materialId = material.getId();
            String pasterPath = getPasterPathForWrite(materialId);
            File pasterDir = new File(pasterPath);
            if (pasterDir.exists() && pasterDir.isDirectory() && pasterDir.list().length > 0) {
                return pasterPath;
            }
            return null;
        }
        if (material.getType() == 1) {
            return getMusicPath(material.getId());
        }
        return null;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unavailable.
     */
    public static boolean isResourceAvailable(Material material) {
        return !TextUtils.isEmpty(getResourcePath(material));
    }

    public static String getFilterPath() {
        return CacheDirs.getFilterCacheDir();
    }

    public static String getCutAudioPath(String id, boolean isMix) {
        return resolveCutAudioPath(id, isMix, false);
    }

    /**
     * E.g. ("42", true) gives cut_mix_42.mp3, and ("42", false) gives cut_42.mp3.
     */
    public static String buildCutAudioName(String id, boolean isMix) {
        StringBuilder builder = new StringBuilder();
        builder.append("cut_");
        builder.append(isMix ? "mix_" : "");
        builder.append(id);
        builder.append(".mp3");
        return builder.toString();
    }

    public static String getCutAudioPathForWrite(String id, boolean isMix) {
        return resolveCutAudioPath(id, isMix, true);
    }

    // With forWrite the path is returned without checking that the file exists.
    public static String resolveMusicPath(String id, boolean forWrite) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        File musicFile = new File(CacheDirs.getMusicDir(), id + ".mp3");
        if (forWrite) {
            return musicFile.getAbsolutePath();
        }
        // Read mode needs an existing regular file with nonzero length, so a zero-byte file reads
        // as missing.
        if (musicFile.exists() && musicFile.isFile() && musicFile.length() > 0) {
            return musicFile.getAbsolutePath();
        }
        return "";
    }

    public static String resolvePasterPath(String id, boolean forWrite) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // The override wins in both read and write mode.
        if (cachePaths.containsKey(id)) {
            return cachePaths.get(id);
        }
        File pasterFile = new File(CacheDirs.getPasterDir(), id);
        if (forWrite) {
            return pasterFile.getAbsolutePath();
        }
        // Read mode expects a directory here, unlike music and video stuff, which are files.
        if (pasterFile.exists() && pasterFile.isDirectory() && pasterFile.length() > 0) {
            return pasterFile.getAbsolutePath();
        }
        return "";
    }

    public static String resolveTemplatePath(String id, boolean forWrite) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        File templateFile = new File(CacheDirs.getTemplateDir(), id);
        if (forWrite) {
            return templateFile.getAbsolutePath();
        }
        if (templateFile.exists() && templateFile.isDirectory() && templateFile.length() > 0) {
            return templateFile.getAbsolutePath();
        }
        return "";
    }

    public static String resolveVideoStuffPath(String id, boolean forWrite) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        File coverFile = new File(CacheDirs.getVideoStuffDir(), id + ".mp4");
        if (forWrite) {
            return coverFile.getAbsolutePath();
        }
        if (coverFile.exists() && coverFile.isFile() && coverFile.length() > 0) {
            return coverFile.getAbsolutePath();
        }
        return "";
    }

    public static String resolveCutAudioPath(String id, boolean isMix, boolean forWrite) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Cut audio shares the record directory with what clearRecordDir clears, not the music
        // cache.
        File cutFile = new File(CacheDirs.getRecordDir(), buildCutAudioName(id, isMix));
        if (forWrite) {
            return cutFile.getAbsolutePath();
        }
        if (cutFile.exists() && cutFile.isFile() && cutFile.length() > 0) {
            return cutFile.getAbsolutePath();
        }
        return "";
    }
}

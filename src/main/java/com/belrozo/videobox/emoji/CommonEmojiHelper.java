/*
 * Loads the emoji list lazily on the first query, from the installed package file in the app's
 * files directory, or else from the shipped raw resource. It parses the list into categories plus
 * a set of the codes marked conf. Every query goes through getEmojiCategories, so a successful
 * load happens once, while a failed one is retried on the next query. install parses new JSON,
 * replaces both the categories and the conf set, and writes the JSON to the package file so later
 * loads read it.
 */
package com.belrozo.videobox.emoji;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * The common emojis by category, from the installed emoji package or, until one is installed, from the set the
 * program ships. A list is JSON: {"categories": [{"name": .., "emojis": [{"code": "1f600", "shortName":
 * ":grinning:", "conf": true}, ..]}, ..]}; "conf" marks the emojis the meeting offers.
 */
public class CommonEmojiHelper {
    private static final String TAG = "CommonEmojiHelper";
    private static final String PACKAGE_DIR = "emoji";
    private static final String PACKAGE_FILE = "emojione.json";

    /**
     * Null until a list has parsed, and still null after a failed read, so the next call tries
     * again.
     */
    @Nullable
    private List<EmojiCategory> categories;
    /**
     * Codes with "conf": true from the last parsed list, replaced together with categories.
     */
    @NonNull
    private final Set<String> confCodes = new HashSet<>();

    public boolean isEmojiInstalled() {
        // Uses isFile, so a directory at that path counts as not installed.
        return installedFile().isFile();
    }

    @NonNull
    public List<EmojiCategory> getEmojiCategories() {
        if (categories == null) {
            // The source is chosen at each load, so once install has written the file, a fresh
            // helper reads it instead of the raw resource.
            try (InputStream in = isEmojiInstalled() ? new FileInputStream(installedFile())
                    : context().getResources().openRawResource(R.raw.zm_common_emoji)) {
                parse(readText(in));
            } catch (IOException e) {
                ZMLog.w(TAG, "reading the emoji list failed", e);
            }
        }
        // Returns a fresh empty list when nothing could be loaded; otherwise it returns the cached
        // list itself.
        return categories != null ? categories : new ArrayList<>();
    }

    /** The categories with only the emojis the meeting offers; a category without any is left out. */
    @NonNull
    public List<EmojiCategory> getConfEmojiCategories() {
        List<EmojiCategory> result = new ArrayList<>();
        for (EmojiCategory category : getEmojiCategories()) {
            List<CommonEmoji> emojis = new ArrayList<>();
            for (CommonEmoji emoji : category.getEmojis()) {
                if (isConfEmoji(emoji)) {
                    emojis.add(emoji);
                }
            }
            if (!emojis.isEmpty()) {
                // A new category is made from the filtered emojis, and the original category is
                // left unchanged.
                result.add(new EmojiCategory(emojis));
            }
        }
        return result;
    }

    public boolean isConfEmoji(@NonNull CommonEmoji emoji) {
        // Called only to load the list and fill confCodes if nothing has been loaded yet.
        getEmojiCategories();
        return confCodes.contains(emoji.getCode());
    }

    /** The emojis whose short name holds the key, whatever its case, in list order; all of them for "". */
    @NonNull
    public List<CommonEmoji> searchCommonEmojiByKey(@NonNull String key) {
        // Locale.ROOT keeps case folding the same whatever the device language.
        String lowerKey = key.toLowerCase(Locale.ROOT);
        List<CommonEmoji> result = new ArrayList<>();
        for (EmojiCategory category : getEmojiCategories()) {
            for (CommonEmoji emoji : category.getEmojis()) {
                // For example, key "SMILE" becomes "smile" and matches ":smiley:" and
                // ":sweat_smile:".
                if (emoji.getShortName().toLowerCase(Locale.ROOT).contains(lowerKey)) {
                    result.add(emoji);
                }
            }
        }
        return result;
    }

    /** ":open_mouth:" as read out: "open mouth". */
    @NonNull
    public String formatShortName(@NonNull String shortName) {
        String name = shortName;
        // Only a name longer than one character with colons at both ends loses them. ":thumbs_up:"
        // gives "thumbs up", a single ":" stays as it is, and "thumbs_up" without colons also
        // gives "thumbs up".
        if (name.length() > 1 && name.startsWith(":") && name.endsWith(":")) {
            name = name.substring(1, name.length() - 1);
        }
        // Every underscore becomes a space, so "a__b" gives "a  b" with two spaces.
        return name.replace('_', ' ');
    }

    /**
     * Puts the list of a downloaded package in use and keeps it as the installed package: false when it holds no
     * emojis (the list in use stays) or could not be kept.
     */
    boolean install(@NonNull String json) {
        // The list is parsed and put in use before the write. If saving fails after this, the new
        // list stays in use for this helper while the file keeps its old content.
        if (!parse(json)) {
            return false;
        }
        File file = installedFile();
        File dir = file.getParentFile();
        // mkdirs creates any missing parent directories; if it returns false, the file is not
        // written.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream replaces any earlier package file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ZMLog.w(TAG, "keeping the emoji package failed", e);
            return false;
        }
    }

    @NonNull
    static String readText(@NonNull InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies chunks of up to 8192 bytes until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoded as UTF-8 in one step after all bytes are in, so a character split across two
        // chunks is still decoded whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private boolean parse(@NonNull String json) {
        // Parsed into locals first, so a failure part way through leaves the list in use and
        // confCodes as they were.
        List<EmojiCategory> parsed = new ArrayList<>();
        Set<String> conf = new HashSet<>();
        try {
            JSONArray jsonCategories = new JSONObject(json).getJSONArray("categories");
            for (int i = 0; i < jsonCategories.length(); i++) {
                // A category without an "emojis" array throws, and the whole list is rejected.
                JSONArray jsonEmojis = jsonCategories.getJSONObject(i).getJSONArray("emojis");
                List<CommonEmoji> emojis = new ArrayList<>();
                for (int j = 0; j < jsonEmojis.length(); j++) {
                    JSONObject jsonEmoji = jsonEmojis.getJSONObject(j);
                    // "code" and "shortName" are required; a missing one throws JSONException and
                    // rejects the whole list.
                    String code = jsonEmoji.getString("code");
                    emojis.add(new CommonEmoji(code, toOutput(code), jsonEmoji.getString("shortName")));
                    // optBoolean gives false when "conf" is missing, so an emoji is offered in the
                    // meeting only when it is marked.
                    if (jsonEmoji.optBoolean("conf")) {
                        conf.add(code);
                    }
                }
                // Empty categories are dropped, and a list whose categories are all empty counts
                // as no list.
                if (!emojis.isEmpty()) {
                    parsed.add(new EmojiCategory(emojis));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            ZMLog.w(TAG, "not an emoji list", e);
            return false;
        }
        if (parsed.isEmpty()) {
            return false;
        }
        categories = parsed;
        // Cleared and refilled in place because the field is final.
        confCodes.clear();
        confCodes.addAll(conf);
        return true;
    }

    /** "1f44d-1f3fb": the code points in hex, joined by '-'. */
    @NonNull
    private static String toOutput(@NonNull String code) {
        StringBuilder output = new StringBuilder();
        for (String codePoint : code.split("-")) {
            // For example, "1f44d-1f3fb" yields U+1F44D then U+1F3FB, each stored as a surrogate
            // pair.
            output.appendCodePoint(Integer.parseInt(codePoint, 16));
        }
        return output.toString();
    }

    @NonNull
    private static File installedFile() {
        // Resolves to emoji/emojione.json under the app's private files directory.
        return new File(new File(context().getFilesDir(), PACKAGE_DIR), PACKAGE_FILE);
    }

    @NonNull
    private static Context context() {
        // Every load and install goes through the application instance, so the helper holds no
        // context of its own.
        return VideoBoxApplication.getNonNullInstance();
    }
}

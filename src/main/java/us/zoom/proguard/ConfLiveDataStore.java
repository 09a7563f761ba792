/*
 * Three tables of ZmMutableLiveData, keyed by enum constant, by user command id and by conference
 * command id. The plain get methods return null until a slot exists. The getOrCreate methods make
 * a slot once and return that same instance afterwards.
 */
package us.zoom.proguard;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The live data of one conference view model: one slot per state key (an enum constant of one of the channels)
 * and per user or conference command id. Observers create a slot; producers post only to a slot that exists.
 */
public class ConfLiveDataStore {
    @NonNull
    private final HashMap<Enum<?>, ZmMutableLiveData> slots = new HashMap<>();
    @NonNull
    private final SparseArray<ZmMutableLiveData> userCmdSlots = new SparseArray<>();
    @NonNull
    private final SparseArray<ZmMutableLiveData> confCmdSlots = new SparseArray<>();

    @Nullable
    public ZmMutableLiveData getLiveData(@NonNull Enum<?> key) {
        return slots.get(key);
    }

    @NonNull
    public <T> ZmMutableLiveData<T> getOrCreateLiveData(@NonNull Enum<?> key) {
        // Slots are raw-typed, so the returned T is an unchecked cast. Each key must always carry
        // one payload type, or code using the posted value can fail with ClassCastException.
        ZmMutableLiveData liveData = slots.get(key);
        if (liveData == null) {
            liveData = new ZmMutableLiveData<T>();
            slots.put(key, liveData);
        }
        return liveData;
    }

    @NonNull
    public <T> ZmMutableLiveData<T> getOrCreateUICmdLiveData(@NonNull ZmConfUICmdType type) {
        // UI command types share the enum-keyed table, so removeLiveData also drops UI command
        // slots.
        return getOrCreateLiveData(type);
    }

    /**
     * Only the enum table can be removed from; command slots last as long as the store.
     */
    public void removeLiveData(@NonNull Enum<?> key) {
        slots.remove(key);
    }

    @Nullable
    public ZmMutableLiveData getUserCmdLiveData(int cmd) {
        return userCmdSlots.get(cmd);
    }

    @NonNull
    public <T> ZmMutableLiveData<T> getOrCreateUserCmdLiveData(int cmd) {
        // User and conference command ids live in separate tables, so the same id, say 5, can have
        // a slot in each without clashing.
        return getOrCreate(userCmdSlots, cmd);
    }

    @Nullable
    public ZmMutableLiveData getConfCmdLiveData(int cmd) {
        return confCmdSlots.get(cmd);
    }

    @NonNull
    public <T> ZmMutableLiveData<T> getOrCreateConfCmdLiveData(int cmd) {
        return getOrCreate(confCmdSlots, cmd);
    }

    @NonNull
    private static <T> ZmMutableLiveData<T> getOrCreate(@NonNull SparseArray<ZmMutableLiveData> slots, int cmd) {
        ZmMutableLiveData liveData = slots.get(cmd);
        if (liveData == null) {
            liveData = new ZmMutableLiveData<T>();
            slots.put(cmd, liveData);
        }
        return liveData;
    }
}

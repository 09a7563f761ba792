/*
 * An immutable envelope passed between modules: the sender is a ZmModules ordinal and the type an
 * ordinal of the sender's message enum, so both sides must keep the same enum order; data is typed
 * by the caller.
 */
package us.zoom.bridge.template;

/**
 * A message one module sends another: the sending module (ZmModules ordinal), the message type and its data.
 */
public class ModuleMessage<T> {
    private final int moduleType;
    private final int msgType;
    private final T data;

    public ModuleMessage(int moduleType, int msgType, T data) {
        this.moduleType = moduleType;
        this.msgType = msgType;
        this.data = data;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getMsgType() {
        return msgType;
    }

    public T getData() {
        return data;
    }
}

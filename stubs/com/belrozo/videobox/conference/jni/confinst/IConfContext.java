// Stand-in for the meeting engine's base conference context (IConfContext): the context of any conference
// instance; the main meeting's context (IDefaultConfContext) adds what the meeting is.
package com.belrozo.videobox.conference.jni.confinst;

public class IConfContext {
}

// Stand-in for the annotation engine's session (AnnotationSession): the engine's side of an open annotation
// session; it exists while the session is open and holds nothing the program reads.
package com.belrozo.videobox.conference.jni.annotation;

public class AnnotationSession {
}

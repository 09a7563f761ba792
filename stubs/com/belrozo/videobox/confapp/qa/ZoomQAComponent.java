// Stand-in for the meeting engine's Q&A component (ZoomQAComponent): which UI sink gets its events, the
// webinar's questions (open until answered) and my role in its Q&A.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

public class ZoomQAComponent {
    @Nullable
    private ZoomQAUI qaUI;

    public void setZoomQAUI(@Nullable ZoomQAUI qaUI) {
        this.qaUI = qaUI;
    }

    @Nullable
    public ZoomQAUI getZoomQAUI() {
        return qaUI;
    }

    /** The questions asked, in order, and which of them are answered. */
    @NonNull
    private final List<String> questions = new ArrayList<>();
    @NonNull
    private final List<Boolean> answered = new ArrayList<>();

    /** An attendee asks a question; returns its index. */
    public int addQuestion(@NonNull String text) {
        questions.add(text);
        answered.add(false);
        reportChange();
        return questions.size() - 1;
    }

    /** The question at this index was answered (it is no longer open). */
    public void answerQuestion(int index) {
        if (index >= 0 && index < answered.size()) {
            answered.set(index, true);
            reportChange();
        }
    }

    private void reportChange() {
        if (qaUI != null) {
            qaUI.onQuestionsChanged();
        }
    }

    /** The questions not answered yet, in order. */
    @NonNull
    public List<String> getOpenQuestions() {
        List<String> open = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            if (!answered.get(i)) {
                open.add(questions.get(i));
            }
        }
        return open;
    }

    public int getOpenQuestionCount() {
        return getOpenQuestions().size();
    }

    /** The meeting ended: its questions go with it. */
    public void clear() {
        questions.clear();
        answered.clear();
    }

    /** I host the webinar (as its host or a co-host). */
    public boolean isWebinarHost() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return isWebinar() && myself != null && (myself.isHost() || myself.isCoHost());
    }

    /** I am a panelist of the webinar: neither its host, a co-host nor an attendee. */
    public boolean isWebinarPanelist() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return isWebinar() && myself != null && !myself.isHost() && !myself.isCoHost() && !myself.isViewOnlyUser();
    }

    private static boolean isWebinar() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        return context != null && context.isWebinar();
    }
}

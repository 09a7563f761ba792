// Stand-in for the meeting engine's protobuf messages (ConfAppProtos): a user's audio state, caption messages,
// cloud whiteboard documents and whiteboard searches, and the meeting's apps with real-time access.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    /** The user whose share is the active one. */
    public static final class ActiveShareUserInfo {
        private final long activeUserId;

        public ActiveShareUserInfo(long activeUserId) {
            this.activeUserId = activeUserId;
        }

        public long getActiveUserID() {
            return activeUserId;
        }
    }

    /** An app with real-time access to the meeting: its id, name and learn-more page (empty until fetched). */
    public static final class ConfAppItem {
        @NonNull
        private final String id;
        @NonNull
        private final String name;
        @NonNull
        private String learnMoreLink;

        ConfAppItem(@NonNull String id, @NonNull String name, @NonNull String learnMoreLink) {
            this.id = id;
            this.name = name;
            this.learnMoreLink = learnMoreLink;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @NonNull
        public String getLearnMoreLink() {
            return learnMoreLink;
        }

        void setLearnMoreLink(@NonNull String learnMoreLink) {
            this.learnMoreLink = learnMoreLink;
        }
    }

    public static final class CmmAudioStatus {
        /** 0 = computer audio (VoIP), 1 = phone, 2 = none. */
        private long audioType = 2;
        private boolean muted = true;

        public long getAudiotype() {
            return audioType;
        }

        public boolean getIsMuted() {
            return muted;
        }

        void setAudiotype(long audioType) {
            this.audioType = audioType;
        }

        void setIsMuted(boolean muted) {
            this.muted = muted;
        }

        /** The user's audio is being connected, not yet heard. */
        private boolean connecting;

        public boolean isConnecting() {
            return connecting;
        }

        void setConnecting(boolean connecting) {
            this.connecting = connecting;
        }
    }

    /**
     * A caption message of live transcription or translation. Its bytes, as the engine hands them over: the
     * message's text in UTF-8.
     */
    public static final class CCMessage {
        @NonNull
        private final String content;
        private final int translationStatus;
        private final int srcLanguage;
        private final int targetLanguage;

        /** The speech as spoken: not translated (status 0), from an unknown language (-1), into the original (400). */
        public CCMessage(@NonNull String content) {
            this(content, 0, -1, 400);
        }

        /** A caption in the target language (status 1: it could not be translated into it), from the source one. */
        public CCMessage(@NonNull String content, int translationStatus, int srcLanguage, int targetLanguage) {
            this.content = content;
            this.translationStatus = translationStatus;
            this.srcLanguage = srcLanguage;
            this.targetLanguage = targetLanguage;
        }

        /** Its bytes: the status and the two languages, one a line, then the text in UTF-8. */
        @NonNull
        public static CCMessage parseFrom(@Nullable byte[] data) throws InvalidProtocolBufferException {
            // Generated protobuf messages read the binary wire format in parseFrom, but this stub
            // decodes UTF-8 text and splits it into lines instead. The lines are status, source
            // language, target language and then the text. The text may itself hold newlines,
            // because the split stops at four parts. Wire-format bytes are therefore rejected
            // here, and toByteArray writes this text layout rather than wire format.
            String[] fields = decodeUtf8(data, "CCMessage").split("\n", 4);
            try {
                return new CCMessage(fields[3], Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                        Integer.parseInt(fields[2]));
            } catch (RuntimeException e) {
                throw new InvalidProtocolBufferException("CCMessage: " + e.getMessage());
            }
        }

        @NonNull
        public byte[] toByteArray() {
            return (translationStatus + "\n" + srcLanguage + "\n" + targetLanguage + "\n" + content)
                    .getBytes(StandardCharsets.UTF_8);
        }

        @NonNull
        public String getContent() {
            return content;
        }

        public int getTranslationStatus() {
            return translationStatus;
        }

        public int getSrcLanguage() {
            return srcLanguage;
        }

        public int getTargetLanguage() {
            return targetLanguage;
        }
    }

    /** A cloud whiteboard document: its id, name and preview image. Its bytes: the three in UTF-8, one a line. */
    public static final class CloudDocumentItem {
        @NonNull
        private final String docId;
        @NonNull
        private final String docName;
        @NonNull
        private final String previewPath;

        public CloudDocumentItem(@NonNull String docId, @NonNull String docName, @NonNull String previewPath) {
            this.docId = docId;
            this.docName = docName;
            this.previewPath = previewPath;
        }

        @NonNull
        public static CloudDocumentItem parseFrom(@Nullable byte[] data) throws InvalidProtocolBufferException {
            // This uses the same text layout instead of the protobuf wire format and needs exactly
            // three lines. A name or preview path holding a newline is rejected, as is an empty
            // id.
            String[] fields = decodeUtf8(data, "CloudDocumentItem").split("\n", -1);
            if (fields.length != 3 || fields[0].isEmpty()) {
                throw new InvalidProtocolBufferException("CloudDocumentItem without a document id");
            }
            return new CloudDocumentItem(fields[0], fields[1], fields[2]);
        }

        @NonNull
        public byte[] toByteArray() {
            return (docId + "\n" + docName + "\n" + previewPath).getBytes(StandardCharsets.UTF_8);
        }

        @NonNull
        public String getDocID() {
            return docId;
        }

        @NonNull
        public String getDocName() {
            return docName;
        }

        @NonNull
        public String getPreviewPath() {
            return previewPath;
        }
    }

    /**
     * One page of a whiteboard search: its size and number, how many whiteboards matched, and the ids on this page.
     * Its bytes: the three numbers, then the ids, one a line, in UTF-8.
     */
    public static final class CloudDocumentSearchResultItem {
        private final int pageSize;
        private final int pageNumber;
        private final int totalRecords;
        @NonNull
        private final List<String> docList;

        public CloudDocumentSearchResultItem(int pageSize, int pageNumber, int totalRecords, @NonNull List<String> docList) {
            this.pageSize = pageSize;
            this.pageNumber = pageNumber;
            this.totalRecords = totalRecords;
            this.docList = new ArrayList<>(docList);
        }

        @NonNull
        public static CloudDocumentSearchResultItem parseFrom(@Nullable byte[] data) throws InvalidProtocolBufferException {
            // This is also text rather than wire format: three numbers, then every remaining line
            // is an id. For example, "1\n2\n3" gives an empty id list, and fewer than three lines
            // throws InvalidProtocolBufferException.
            String[] lines = decodeUtf8(data, "CloudDocumentSearchResultItem").split("\n", -1);
            try {
                List<String> ids = new ArrayList<>(Arrays.asList(lines).subList(3, lines.length));
                return new CloudDocumentSearchResultItem(Integer.parseInt(lines[0]), Integer.parseInt(lines[1]),
                        Integer.parseInt(lines[2]), ids);
            } catch (RuntimeException e) {
                throw new InvalidProtocolBufferException("CloudDocumentSearchResultItem: " + e.getMessage());
            }
        }

        @NonNull
        public byte[] toByteArray() {
            StringBuilder sb = new StringBuilder().append(pageSize).append('\n').append(pageNumber).append('\n').append(totalRecords);
            for (String id : docList) {
                sb.append('\n').append(id);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        @NonNull
        public List<String> getDocListList() {
            return docList;
        }
    }

    @NonNull
    private static String decodeUtf8(@Nullable byte[] data, @NonNull String type) throws InvalidProtocolBufferException {
        if (data == null) {
            throw new InvalidProtocolBufferException(type + ": no data");
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            throw new InvalidProtocolBufferException(type + ": " + e.getMessage());
        }
    }
}

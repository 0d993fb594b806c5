/*
 * Loads a subtitle file from the path of the given Uri, detects its character set, and parses it
 * into a list of timed entries in file order, with an empty-text entry filling each gap before a
 * cue. Time lookups in milliseconds go through getSubtitleText. It first checks the entry at
 * currentSubtitleIndex and the one after it, then falls back to a recursive bisection over the
 * list. currentSubtitleIndex is the only lookup state, and only the next-entry check advances it.
 */
package com.galdetra.library.utils;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.mozilla.universalchardet.UniversalDetector;

public class Subtitles {

    private ArrayList<Subtitle> subtitles;
    private int currentSubtitleIndex;

    private Uri uriSubtitles;

    public Subtitles(Uri uri) throws IOException {
        uriSubtitles = uri;
        // Charset detection reads from this stream, so the file is closed and reopened so that
        // parsing starts from the first byte.
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(uriSubtitles.getPath()));
        String charset = getEncoding(stream);

        stream.close();
        stream = new BufferedInputStream(new FileInputStream(uriSubtitles.getPath()));

        subtitles = parse(stream, charset);
        stream.close();
        currentSubtitleIndex = 0;
    }

    /**
     * Returns the text of an entry whose inclusive begin to end range holds startAt, or "" when
     * there are no entries or none matches. During steady playback the current or next entry
     * usually matches, which avoids the search.
     */
    public String getSubtitleText(long startAt) {
        String txt;
        if (subtitles.isEmpty())
            return "";
        Subtitle st = subtitles.get(currentSubtitleIndex);
        if(st.getTimeBegin() <= startAt && startAt <= st.getTimeEnd()) {
            txt = st.getText();
        } else {
            if (currentSubtitleIndex + 1 < subtitles.size()) {
                st = subtitles.get(currentSubtitleIndex + 1);
                if(st.getTimeBegin() <= startAt && startAt <= st.getTimeEnd()) {
                    currentSubtitleIndex++;
                    return st.getText();
                }
            }
            // A match found here does not update currentSubtitleIndex, so later calls keep
            // reaching the search until the next-entry check succeeds.
            txt = binarySearch(startAt);
        }
        return txt;
    }

    private String binarySearch(long startAt) {
        int size = subtitles.size();
        // The first probe is the middle, rounded up. With 10 entries the probe is index 5 over the
        // range 0 to 10.
        int index = (size + 1) / 2;
        return searchText(0, size, index, startAt);
    }

    //********************
    //* Inner class *
    //********************
    private class Subtitle {

        private long timeBegin;
        private long timeEnd;
        private String text;

        private Subtitle(long timeBegin, long timeEnd, String text) {
            this.timeBegin = timeBegin;
            this.timeEnd = timeEnd;
            this.text = text;
        }

        public long getTimeBegin() {
            return timeBegin;
        }

        public long getTimeEnd() {
            return timeEnd;
        }

        public String getText() {
            return text;
        }
    }

    //*****************
    //* Private Methods *
    //*****************
    private ArrayList<Subtitle> parse(BufferedInputStream stream, String charset) throws IOException {
        LineNumberReader r = new LineNumberReader(new InputStreamReader(stream, charset));
        ArrayList<Subtitle> result = new ArrayList<Subtitle>(500);
        // Starting at 0 makes the first gap entry span from time 0 to the first cue's start.
        long lastTimeend = 0;

        String line;
        // Each block is assumed to be an index line, a "start --> end" line, then text lines up to
        // a blank line; the index line's value is ignored, and blank lines before it are skipped.
        while ((line = r.readLine()) != null) {
            if (line.trim().equals(""))
                continue;
            // If this line is null or lacks "-->", the split or the time parse throws, and the
            // catch below drops the whole block.
            String time = r.readLine();
            long timestart;
            long timeend;
            String txt = "";
            while ((line = r.readLine()) != null) {
                if (line.trim().equals(""))
                    break;
                // Each text line keeps a trailing newline, so stored text ends with "\n".
                txt += line + "\n";
            }
            // Any parse failure skips both the cue and its gap entry, and lastTimeend keeps the
            // previous cue's end.
            try {
                timestart = parse(time.split("-->")[0]);
                timeend = parse(time.split("-->")[1]);
                // The gap before each cue is stored as an entry with empty text
                result.add(new Subtitle(lastTimeend, timestart, ""));
                result.add(new Subtitle(timestart, timeend, txt));
                lastTimeend = timeend;
            } catch (Exception e) {
            }
        }
        return result;
    }

    private String getEncoding(InputStream in) throws IOException {

        byte[] buf = new byte[4096];

        if (in.markSupported()) {
            in.mark(0);
        }

        UniversalDetector detector = new UniversalDetector(null);

        int nread;
        // Reading stops at end of stream or once the detector reports it has decided.
        while ((nread = in.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }

        detector.dataEnd();

        String encoding = detector.getDetectedCharset();

        detector.reset();

        // UTF-8 is used when the detector reaches no answer.
        if (encoding == null)
            encoding = "UTF-8";
        return encoding;
    }

    /**
     * Converts "HH:MM:SS,mmm" to milliseconds. For example, "01:02:03,004" gives 3600000 + 120000
     * + 3000 + 4 = 3723004. trim removes the spaces around "-->".
     */
    private static long parse(String in) {
        String[] timeParts = in.split(":");
        String[] secondParts = timeParts[2].split(",");

        return Long.parseLong(timeParts[0].trim()) * 60 * 60 * 1000 + Long.parseLong(timeParts[1].trim()) * 60 * 1000
                + Long.parseLong(secondParts[0].trim()) * 1000 + Long.parseLong(secondParts[1].trim());
    }

    private String searchText(int start, int end, int index, long startAt) {
        String text;
        // Once the range is down to two adjacent indexes, both are checked directly.
        if (start + 1 == end) {
            text = searchTextInEdge(start, end, startAt);
        } else {
            // A probe can land on index size when the range reaches the end of the list.
            if (index >= subtitles.size())
                text = "";
            else {
                Subtitle st = subtitles.get(index);
                if (startAt < st.getTimeBegin()) {
                    // Probe the middle of the lower half, rounding up; with start 0 and index 5,
                    // halfRange is 3 and the next probe is 3.
                    int halfRange = (index - start + 1) / 2;
                    text = searchText(start, index, start + halfRange, startAt);
                } else if (startAt > st.getTimeEnd()) {
                    // Probe the middle of the upper half, rounding up. With index 5 and end 10,
                    // halfRange is 3 and the next probe is 8.
                    int halfRange = (end - index + 1) / 2;
                    text = searchText(index, end, index + halfRange, startAt);
                }
                else
                    text = st.getText();
            }
        }
        return text;
    }

    private String searchTextInEdge(int start, int end, long startAt) {
        String text;
        Subtitle st = subtitles.get(start);
        if(st.getTimeBegin() <= startAt && startAt <= st.getTimeEnd()) {
            text = st.getText();
        } else if (end < subtitles.size()) {
            st = subtitles.get(end);
            if(st.getTimeBegin() <= startAt && startAt <= st.getTimeEnd()) {
                text = st.getText();
            } else {
                text = "";
            }
        } else {
            text = "";
        }
        return text;
    }
}

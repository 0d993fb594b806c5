/*
 * Writes SRT text to a temporary file in a chosen charset and checks what
 * Subtitles.getSubtitleText returns at given millisecond times. The expected result is the cue
 * covering the time, or an empty string in gaps, before the first cue and after the last.
 */
package com.galdetra.library.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Subtitles load(String srt, String charset) throws Exception {
		File file = dir.newFile();
		Files.write(file.toPath(), srt.getBytes(charset));
		return new Subtitles(Uri.fromFile(file));
	}

	/** Cues and gaps in playback order, jumps both ways, a dropped bad block, the end. */
	@Test
	public void findsTheCueAtEachTime() throws Exception {
		Subtitles s = load("1\n00:00:01,000 --> 00:00:02,000\nOne\n\n"
				+ "2\nnot a time\nLost\n\n"
				+ "3\n00:00:03,000 --> 00:00:04,000\nTwo\nlines\n\n"
				+ "4\n00:00:05,000 --> 00:00:06,000\nThree\n\n"
				+ "5\n00:00:07,000 --> 00:00:08,000\nFour\n\n"
				+ "6\n01:01:02,500 --> 01:01:03,000\nFive\n", "UTF-8");
		// Each time is paired by index with texts. The 1200 after 7500 jumps back, and block 2,
		// with no valid time line, never yields "Lost". 3662700 falls in 01:01:02,500 to
		// 01:01:03,000, that is 3662500 to 3663000 ms, while 3700000 and 3663500 lie past the end.
		long[] times = { 500, 1500, 2500, 3500, 4500, 5500, 7500, 1200, 3700000, 3662700, 5200, 3663500 };
		String[] texts = { "", "One", "", "Two\nlines", "", "Three", "Four", "One", "", "Five", "Three", "" };
		for (int i = 0; i < times.length; i++) {
			assertEquals("at " + times[i], texts[i], s.getSubtitleText(times[i]).trim());
		}
	}

	@Test
	public void readsAWindows1251File() throws Exception {
		String text = "Привет, как дела? Сегодня хорошая погода, и мы идём гулять в парк.";
		Subtitles s = load("1\n00:00:01,000 --> 00:00:05,000\n" + text + "\n\n"
				+ "2\n00:00:06,000 --> 00:00:09,000\nЭто второй субтитр, который тоже написан по-русски.\n",
				"windows-1251");
		// 3000 ms lies inside the first cue, 1000 to 5000 ms, so the Cyrillic line must come back
		// decoded from its windows-1251 bytes.
		assertEquals(text, s.getSubtitleText(3000).trim());
	}

	/** An extra blank line between blocks loses no cue; a file without cues answers no text. */
	@Test
	public void blankLinesAndEmptyFilesLoseNoText() throws Exception {
		Subtitles s = load("1\n00:00:01,000 --> 00:00:02,000\nOne\n\n\n"
				+ "2\n00:00:03,000 --> 00:00:04,000\nTwo\n\n\n\n"
				+ "3\n00:00:05,000 --> 00:00:06,000\nThree\n", "UTF-8");
		assertEquals("Two", s.getSubtitleText(3500).trim());
		assertEquals("Three", s.getSubtitleText(5500).trim());
		// Compared untrimmed: a file with no cues must answer exactly "", not null.
		assertEquals("", load("", "UTF-8").getSubtitleText(1000));
	}
}

/*
 * Each test runs after StartedApp.launch and the connected method, which JUnit calls in that
 * order, so every command goes to a connected "VP-1". assertSent checks and consumes exactly one
 * pending frame, so each check starts from an empty list.
 */
package b4a.example3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import device.VideoProcessor;

/** The command frames the connected device receives. */
public class CommandsTest extends StartedApp {
	VideoProcessor processor;

	@Before
	public void connected() throws Exception {
		processor = connect("VP-1", true);
		// Drops the password frame sent on connecting, so that frames holds only what the test
		// itself sends.
		processor.frames.clear();
	}

	void assertSent(int... frame) {
		// The frame is taken as ints so values above 127 can be written plainly. The cast keeps
		// the low byte, so 0xC8 becomes (byte) -56.
		byte[] expected = new byte[frame.length];
		for (int i = 0; i < frame.length; i++)
			expected[i] = (byte) frame[i];
		// Exactly one frame must be waiting; a command that writes twice, or not at all, fails
		// here.
		assertEquals(1, processor.frames.size());
		assertArrayEquals(expected, processor.frames.remove(0));
	}

	@Test
	public void inputSelect() throws Exception {
		starter._inputselectcommd("HDMI 2");
		assertSent(0x98, 0x48, 0x32);
		// An empty selection must write nothing.
		starter._inputselectcommd("");
		assertEquals(0, processor.frames.size());
		starter._inputselectcommd("Tuner");
		assertSent(0x98, 0x48, 0x32);
	}

	@Test
	public void query() throws Exception {
		starter._queryvalcomm(4);
		assertSent(0x80, 0x41, 0x3F);
		starter._queryvalcomm(1);
		assertSent(0xCB, 0x31);
		// Index 0 sends no query, while indexes 4 and 1 each give their own frame.
		starter._queryvalcomm(0);
		assertEquals(0, processor.frames.size());
	}

	@Test
	public void powerIsSentAfterADelay() throws Exception {
		starter._writpowercommd();
		// Nothing is sent at 99 ms, and the frame goes out once the clock reaches 100 ms. The last
		// byte is ASCII '0' with _powerstate as connecting left it, and '1' after it is set to
		// false.
		idle(99);
		assertEquals(0, processor.frames.size());
		idle(1);
		assertSent(0xC8, 0x30);
		starter._powerstate = false;
		starter._writpowercommd();
		idle(100);
		assertSent(0xC8, 0x31);
	}

	@Test
	public void mute() throws Exception {
		starter._mutebool = true;
		starter._writmutecommd();
		assertSent(0x80, 0x4D, 0x31);
		starter._mutebool = false;
		starter._writmutecommd();
		assertSent(0x80, 0x4D, 0x30);
	}

	@Test
	public void volumeIsSentAsTwoHexDigits() throws Exception {
		starter._writvoladdsubcommd(10);
		// The volume goes out as two uppercase ASCII hex digits: 10 gives "0A" (0x30 0x41) and 255
		// gives "FF" (0x46 0x46). The 1400v2 form puts 0xE0 in front, so 5 gives 0xE0 "05".
		assertSent(0x80, 0x41, 0x30, 0x41);
		starter._writvoladdsubcommd(255);
		assertSent(0x80, 0x41, 0x46, 0x46);
		starter._writ1400v2voladdsubcommd(10);
		assertSent(0xE0, 0x30, 0x41);
		starter._writ1400v2voladdsubcommd(5);
		assertSent(0xE0, 0x30, 0x35);
	}

	@Test
	public void brightness() throws Exception {
		starter._writbrighaddsubcommd(0);
		// 0 sends ASCII '+' (0x2B) and 1 sends '-' (0x2D) after 0xE0.
		assertSent(0xE0, 0x2B);
		starter._writbrighaddsubcommd(1);
		assertSent(0xE0, 0x2D);
	}

	@Test
	public void keys() throws Exception {
		starter._writmenucommd();
		assertSent(0xF7);
		starter._writupcommd();
		assertSent(0xFB);
		starter._writdowncommd();
		assertSent(0xFA);
		starter._writaddcommd();
		assertSent(0xFC);
		starter._writsubcommd();
		assertSent(0xFD);
	}

	@Test
	public void changePasswordAndName() throws Exception {
		starter._writchangepasswordcommd();
		// Only the first frame is compared, as ASCII bytes, so any later frames go unchecked.
		assertArrayEquals("000000,\nAT+NAME=\n123456\n".getBytes("ASCII"), processor.frames.get(0));
	}
}

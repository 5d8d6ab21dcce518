package com.drarano.android.publicmodule.gifview;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码：isGif判断文件头，read把每一帧解成整幅画布大小的ARGB图片（透明色、处置方式均已处理）。
 */
public class GifHelper {

	/** read的返回值 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_CODES = 4096;

	/** 一帧：图片及显示时长（毫秒） */
	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private InputStream in;
	private List<GifFrame> frames = new ArrayList<GifFrame>();

	// 当前图形控制扩展
	private int dispose, delay, transIndex;
	private boolean transparency;

	/**
	 * 是否以GIF87a/GIF89a开头；读不到6个字节或读出错都为false
	 */
	public boolean isGif(InputStream is) {
		in = is;
		try {
			String id = new String(readBytes(6), "US-ASCII");
			return "GIF87a".equals(id) || "GIF89a".equals(id);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 读取全部帧；0 = 成功
	 */
	public int read(InputStream is) {
		frames.clear();
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		in = new BufferedInputStream(is);
		try {
			if (!isGif(in)) {
				return STATUS_FORMAT_ERROR;
			}
			return readContents();
		} catch (IOException e) {
			e.printStackTrace();
			return STATUS_FORMAT_ERROR;
		}
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private int readContents() throws IOException {
		// Logical screen descriptor
		int width = readShort(), height = readShort();
		int packed = readByte();
		int bgIndex = readByte();
		readByte(); // pixel aspect
		int[] gct = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		int bgColor = gct != null && bgIndex < gct.length ? gct[bgIndex] : 0;
		if (width <= 0 || height <= 0) {
			return STATUS_FORMAT_ERROR;
		}
		int[] canvas = new int[width * height];
		while (true) {
			int code = readByte();
			if (code == 0x2C) { // image
				readImage(canvas, width, height, gct, bgColor);
			} else if (code == 0x21) { // extension
				if (readByte() == 0xF9) {
					readByte(); // block size 4
					int p = readByte();
					dispose = (p >> 2) & 7;
					transparency = (p & 1) != 0;
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // terminator
				} else {
					readBlocks(); // application / comment / text
				}
			} else if (code == 0x3B) { // trailer
				break;
			} else {
				return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void readImage(int[] canvas, int width, int height, int[] gct, int bgColor) throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		int minCodeSize = readByte();
		byte[] pixels = new byte[iw * ih];
		decode(readBlocks(), minCodeSize, pixels);
		if (act == null) {
			act = new int[256];
		}
		int[] previous = dispose == 3 ? canvas.clone() : null;
		// Interlaced rows come in passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1.
		int pass = 0, inc = interlace ? 8 : 1, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				while (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					inc = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				canvas[y * width + ix + j] = index < act.length ? act[index] : 0;
			}
		}
		frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
		// Disposal: 2 = back to background, 3 = back to the canvas before this frame.
		if (dispose == 2) {
			int color = transparency ? 0 : bgColor;
			for (int y = iy; y < iy + ih && y < height; y++) {
				for (int x = ix; x < ix + iw && x < width; x++) {
					canvas[y * width + x] = color;
				}
			}
		} else if (previous != null) {
			System.arraycopy(previous, 0, canvas, 0, canvas.length);
		}
		dispose = 0;
		delay = 0;
		transparency = false;
	}

	/**
	 * LZW解码到pixels；数据不足时余下的像素为0
	 */
	private static void decode(byte[] data, int minCodeSize, byte[] pixels) {
		int clear = 1 << minCodeSize, end = clear + 1;
		int codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, available = clear + 2;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear && i < MAX_CODES; i++) {
			suffix[i] = (byte) i;
		}
		int old = -1, first = 0, top = 0, bits = 0, datum = 0, pos = 0, out = 0;
		while (out < pixels.length) {
			if (top == 0) {
				while (bits < codeSize) {
					if (pos >= data.length) {
						return;
					}
					datum |= (data[pos++] & 0xff) << bits;
					bits += 8;
				}
				int code = datum & mask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					mask = (1 << codeSize) - 1;
					available = clear + 2;
					old = -1;
					continue;
				}
				if (code == end || code > available) {
					return;
				}
				if (old == -1) {
					stack[top++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) first;
					code = old;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) old;
					suffix[available] = (byte) first;
					available++;
					if ((available & mask) == 0 && available < MAX_CODES) {
						codeSize++;
						mask += available;
					}
				}
				old = inCode;
			}
			pixels[out++] = stack[--top];
		}
	}

	private int[] readColorTable(int n) throws IOException {
		byte[] c = readBytes(n * 3);
		int[] table = new int[256];
		for (int i = 0; i < n; i++) {
			table[i] = 0xff000000 | (c[i * 3] & 0xff) << 16 | (c[i * 3 + 1] & 0xff) << 8 | (c[i * 3 + 2] & 0xff);
		}
		return table;
	}

	/** 数据子块连在一起，直到长度为0的块 */
	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n;
		while ((n = readByte()) > 0) {
			out.write(readBytes(n));
		}
		return out.toByteArray();
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("GIF ended early");
		}
		return b;
	}

	private int readShort() throws IOException {
		return readByte() | readByte() << 8;
	}

	private byte[] readBytes(int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("GIF ended early");
			}
			off += r;
		}
		return b;
	}
}

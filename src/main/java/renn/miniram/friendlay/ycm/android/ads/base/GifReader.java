/*
 * Decodes GIF data held in a byte array into AdBitmap objects, one frame at a time, each carrying
 * the frame bitmap, its offset and its delay. The constructor reads the logical screen size. On
 * first use decodeFrame parses the header, then walks the blocks: it takes delay and transparency
 * from graphic control extensions and LZW-decodes each image into an ARGB_4444 bitmap. Parsing
 * only moves forward, and dataPos, frameIndex and the transparency state persist between calls, so
 * frames are reached in order by calling nextFrame and then decodeFrame. release drops the buffers
 * once decoding is finished.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import android.graphics.Bitmap;

final class GifReader {
    /**
     * Row step and starting row for each of the four interlace passes; a pass ends when its next
     * row would fall past the frame height.
     */
    private static final int[] interlaceIncrements = {8, 8, 4, 2};
    private static final int[] interlaceOffsets = {0, 4, 2, 1};
    /**
     * State of the pending run of equal pixels in the current row: its color, its start column
     * (runStart) and the number of pixels after the first (runCount).
     */
    private int currentColor;
    private byte[] data;
    private int dataLength;
    private int dataPos;
    /**
     * Set once an empty or unreadable data sub-block is hit; after that no more bytes are fetched
     * for codes.
     */
    private boolean endOfData;
    private int runCount;
    private int runStart;
    int screenHeight;
    int screenWidth;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int frameX;
    private int frameY;
    /**
     * Delay in milliseconds; reset to 100 on every decodeFrame call and replaced when a graphic
     * control extension carries one.
     */
    private int frameDelay = 100;
    /**
     * Index of the last image decoded; it stays -1 until the header is parsed, which is how
     * decodeFrame knows to read the header.
     */
    private int frameIndex = -1;
    /**
     * Scratch space for readBytes; 280 covers the largest sub-block, whose size byte is at most
     * 255.
     */
    private int[] blockBuffer = new int[280];
    private int colorTableSize = 0;
    private boolean hasGlobalColorTable = false;
    private int[] globalColorTable = null;
    private int localColorTableSize = 0;
    private boolean hasLocalColorTable = false;
    private boolean interlaced = false;
    private int[] localColorTable = null;
    /**
     * LZW bit reader state: bytes left in the current sub-block, the number of bits held in
     * bitBuffer (the lowest bits come next), and the read index into blockBuffer.
     */
    private int blockRemaining = 0;
    private int bitCount = 0;
    private long bitBuffer;
    private int bitBufferPos;
    /**
     * Color index to render transparent for the next image, or -1 for none; cleared after each
     * image so it applies to one frame only.
     */
    private int transparentIndex = -1;
    /**
     * Frame number the caller wants next; only nextFrame advances it.
     */
    private int requestedFrame = 0;

    /**
     * Keeps the caller's array without copying it and reads width and height from bytes 6 to 9 as
     * little-endian shorts, so an array shorter than 10 bytes throws.
     */
    public GifReader(byte[] bytes) {
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.data = bytes;
        this.dataLength = this.data.length;
        this.dataPos = 0;
        this.screenWidth = GifReader.makeShort(this.data[6], this.data[7]);
        this.screenHeight = GifReader.makeShort(this.data[8], this.data[9]);
    }

    /**
     * Combines a low and a high byte little-endian: low 44 and high 1 give 44 + 256 = 300.
     */
    private static final int makeShort(int low, int high) {
        return (GifReader.toUnsigned((byte) low)) | (high << 8);
    }

    /**
     * Copies count bytes as unsigned values into blockBuffer and advances dataPos. If no more than
     * count bytes remain, it copies nothing, leaves dataPos unchanged and returns false.
     */
    private boolean readBytes(int count) {
        boolean success;
        int index;
        if (this.dataPos + count < this.dataLength) {
            index = 0;
            while (index < count) {
                this.blockBuffer[index] = GifReader.toUnsigned(this.data[this.dataPos + index]);
                index++;
            }
            this.dataPos += count;
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Reads size RGB triples into opaque ARGB ints with alpha 255, so bytes 255, 0, 0 become
     * 0xFFFF0000. A short read returns false without storing the table.
     */
    private boolean readColorTable(int size, boolean isGlobal) {
        int[] table = new int[size];
        int index = 0;
        while (index < size) {
            if (this.readBytes(3)) {
                table[index] = (255 << 24) | (this.blockBuffer[0] << 16) | (this.blockBuffer[1] << 8) | this.blockBuffer[2];
                index++;
            } else {
                return false;
            }
        }
        if (isGlobal) {
            this.globalColorTable = table;
            return true;
        } else {
            this.localColorTable = table;
            return true;
        }
    }

    /**
     * Maps a signed byte value into 0 to 255; -1 becomes 255.
     */
    private static final int toUnsigned(int value) {
        return value < 0 ? value + 256 : value;
    }

    private static final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * Reads one sub-block: a size byte, then that many bytes into blockBuffer. Returns the size, 0
     * for the empty terminator, or -1 when the size byte or the body cannot be read.
     */
    private int readBlockSize() {
        boolean empty;
        int size;
        int result = -1;
        if (this.readBytes(1)) {
            size = this.blockBuffer[0];
            if (size == 0) {
                empty = true;
            } else {
                empty = false;
            }
            if (!empty && !this.readBytes(size)) {
                size = result;
            }
            result = size;
        }
        return result;
    }

    /**
     * True while at least 16 bytes are unread; it does not check whether those bytes hold another
     * frame.
     */
    public final boolean hasRemaining() {
        return this.dataLength - this.dataPos >= 16;
    }

    /**
     * Asks for one more frame; the next decodeFrame call parses forward to it.
     */
    public final void nextFrame() {
        this.requestedFrame++;
    }

    /**
     * Parses forward until image number requestedFrame has been decoded and returns it; images
     * passed on the way are decoded and discarded. Returns null when that frame was already
     * returned, at the trailer, on malformed input or when the data runs out. After construction
     * requestedFrame is 0 and frameIndex is -1, so the first call returns image 0; a second call
     * without nextFrame returns null.
     */
    public final AdBitmap decodeFrame() {
        int targetFrame = this.requestedFrame;
        // Default delay for images that have no graphic control extension.
        this.frameDelay = 100;
        if (targetFrame > this.frameIndex) {
            if (this.frameIndex < 0) {
                // header signature "GIF87a" or "GIF89a"
                if (!(this.readBytes(6) && this.blockBuffer[0] == 71 && this.blockBuffer[1] == 73 && this.blockBuffer[2] == 70 && this.blockBuffer[3] == 56 && (this.blockBuffer[4] == 55 || this.blockBuffer[4] == 57) && this.blockBuffer[5] == 97)) {
                    return null;
                }
                boolean screenRead;
                if (this.readBytes(7)) {
                    int packed = this.blockBuffer[4];
                    // The table has 2 to the power (low three bits + 1) entries: bits 0 give 2
                    // entries, bits 7 give 256.
                    this.colorTableSize = 2 << (packed & 7);
                    this.hasGlobalColorTable = GifReader.hasFlag(packed, 128);
                    this.globalColorTable = null;
                    if (!this.hasGlobalColorTable || this.readColorTable(this.colorTableSize, true)) {
                        screenRead = true;
                    } else {
                        screenRead = false;
                    }
                } else {
                    screenRead = false;
                }
                if (!screenRead) {
                    return null;
                }
            }
            // Each pass reads one block introducer: 59 ends the stream, 33 starts an extension and
            // 44 starts an image; any other byte is skipped.
            while (this.readBytes(1)) {
                int blockType = this.blockBuffer[0];
                if (blockType == 59) {
                    return null;
                }
                if (blockType == 33) {
                    if (!this.readBytes(1)) {
                        return null;
                    }
                    if (this.blockBuffer[0] == 249) {
                        // graphic control extension: delay and transparency
                        if (this.dataPos + 3 < this.dataLength) {
                            // The delay is peeked from the array without consuming it: dataPos
                            // sits on the block size byte, so +2 and +3 are the delay's low and
                            // high bytes in hundredths of a second, and 5 becomes 50 ms.
                            this.frameDelay = GifReader.makeShort(GifReader.toUnsigned(this.data[this.dataPos + 2]), GifReader.toUnsigned(this.data[this.dataPos + 3])) * 10;
                        }
                        // readBlockSize then consumes that same block: its byte 0 holds the flags,
                        // and bit 0 marks byte 3 as the transparent index. The sub-blocks that
                        // follow are skipped up to the terminator.
                        if (this.readBlockSize() >= 0) {
                            if ((this.blockBuffer[0] & 1) != 0) {
                                this.transparentIndex = this.blockBuffer[3];
                            } else {
                                this.transparentIndex = -1;
                            }
                            while (this.readBlockSize() > 0) {
                            }
                        }
                    } else {
                        // Other extensions are skipped one sub-block at a time until the empty
                        // terminator or a failed read.
                        while (this.readBlockSize() > 0) {
                        }
                    }
                } else if (blockType == 44) {
                    boolean descriptorRead;
                    // The nine-byte descriptor gives position, size and flags: bit 128 means a
                    // local color table, bit 64 means interlacing, and the low three bits give the
                    // local table size.
                    if (this.readBytes(9)) {
                        this.frameX = GifReader.makeShort(this.blockBuffer[0], this.blockBuffer[1]);
                        this.frameY = GifReader.makeShort(this.blockBuffer[2], this.blockBuffer[3]);
                        this.frameWidth = GifReader.makeShort(this.blockBuffer[4], this.blockBuffer[5]);
                        this.frameHeight = GifReader.makeShort(this.blockBuffer[6], this.blockBuffer[7]);
                        int packed = this.blockBuffer[8];
                        this.hasLocalColorTable = GifReader.hasFlag(packed, 128);
                        this.localColorTableSize = 2 << (packed & 7);
                        this.interlaced = GifReader.hasFlag(packed, 64);
                        // Cleared so that a local table from an earlier image is never used for
                        // this one.
                        this.localColorTable = null;
                        if (!this.hasLocalColorTable || this.readColorTable(this.localColorTableSize, false)) {
                            descriptorRead = true;
                        } else {
                            descriptorRead = false;
                        }
                    } else {
                        descriptorRead = false;
                    }
                    if (!descriptorRead) {
                        return null;
                    }
                    int width = this.frameWidth;
                    int height = this.frameHeight;
                    // Rejects empty frames and sizes whose pixel count would not fit in an int
                    // array.
                    if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
                        return null;
                    }
                    int pass = 0;
                    // LZW string table: each code above the roots is a prefix code plus a suffix
                    // pixel. pixelStack holds one decoded string in reverse so it can be popped
                    // one pixel at a time.
                    int[] prefix = new int[4096];
                    int[] suffix = new int[4096];
                    int[] pixelStack = new int[8192];
                    AdBitmap adBitmap;
                    decode: {
                        if (this.readBytes(1)) {
                            int dataSize = this.blockBuffer[0];
                            // A minimum code size above 11 would start the codes beyond the
                            // 4096-entry table.
                            if (dataSize > 11) {
                                return null;
                            }
                            int[] colorTable = this.globalColorTable;
                            // A local table overrides the global one; with neither present the
                            // image is rejected.
                            if (this.hasLocalColorTable) {
                                colorTable = this.localColorTable;
                            }
                            if (colorTable == null) {
                                return null;
                            }
                            int[] pixels = new int[this.frameWidth * this.frameHeight];
                            // The table is cloned before the transparent color is set, so the
                            // shared global table stays unchanged; 16777215 has a zero alpha byte,
                            // so that pixel renders transparent.
                            if (this.transparentIndex >= 0 && this.transparentIndex < colorTable.length) {
                                colorTable = colorTable.clone();
                                colorTable[this.transparentIndex] = 16777215;
                            }
                            // With minimum code size 8: clear code 256, end code 257, first codes
                            // 9 bits wide, first free table slot 258.
                            int clearCode = 1 << dataSize;
                            int endCode = clearCode + 1;
                            int codeSize = dataSize + 1;
                            int available = clearCode + 2;
                            int oldCode = -1;
                            int first = -1;
                            // Root codes decode to themselves.
                            for (int code = 0; code < clearCode; code++) {
                                suffix[code] = code;
                            }
                            int top = 0;
                            // Bit reader state is reset for each image so leftover bits from an
                            // earlier frame are never used.
                            this.bitCount = 0;
                            this.blockRemaining = 0;
                            this.bitBuffer = 0L;
                            this.endOfData = false;
                            this.bitBufferPos = -1;
                            // Bitmap row being filled; it differs from row when the image is
                            // interlaced.
                            int line = 0;
                            for (int row = 0; row < height; row++) {
                                int col = 0;
                                pixelLoop:
                                while (col < width) {
                                    int code;
                                    // A new code is read only when the stack of pending pixels is
                                    // empty; otherwise the next pixel is popped.
                                    if (top == 0) {
                                        while (true) {
                                            readCode: {
                                                // Bytes are added above the held bits until codeSize
                                                // bits are available, and the next sub-block is
                                                // loaded once the current one is used up.
                                                if (this.bitCount < codeSize) {
                                                    if (!this.endOfData) {
                                                        if (this.blockRemaining == 0) {
                                                            this.blockRemaining = this.readBlockSize();
                                                            this.bitBufferPos = 0;
                                                            // An empty or unreadable sub-block ends the data,
                                                            // and the bits still held are taken as one last
                                                            // code.
                                                            if (this.blockRemaining <= 0) {
                                                                this.endOfData = true;
                                                                code = (int) this.bitBuffer & (1 << codeSize) - 1;
                                                                this.bitBuffer >>= codeSize;
                                                                this.bitCount -= codeSize;
                                                                break readCode;
                                                            }
                                                        }
                                                        this.bitBuffer += (long) (this.blockBuffer[this.bitBufferPos] << this.bitCount);
                                                        this.bitBufferPos++;
                                                        this.bitCount += 8;
                                                        this.blockRemaining--;
                                                        continue;
                                                    }
                                                    // Once the end was reached and too few bits remain,
                                                    // -1 stops decoding.
                                                    code = -1;
                                                } else {
                                                    code = (int) this.bitBuffer & (1 << codeSize) - 1;
                                                    this.bitBuffer >>= codeSize;
                                                    this.bitCount -= codeSize;
                                                }
                                            }
                                            // Running out of codes ends the image early; pixels
                                            // not yet written stay 0.
                                            if (code < 0) {
                                                adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                                break decode;
                                            }
                                            // A code above the next free slot, or the end code,
                                            // stops decoding with what has been drawn so far.
                                            if (code <= available && code != endCode) {
                                                // A clear code resets the code width and the table
                                                // fill without using up a column.
                                                if (code == clearCode) {
                                                    codeSize = dataSize + 1;
                                                    available = clearCode + 2;
                                                    oldCode = -1;
                                                    continue pixelLoop;
                                                }
                                                // The first code after a clear is a root and emits
                                                // one pixel directly.
                                                if (oldCode == -1) {
                                                    pixelStack[top] = suffix[code];
                                                    top++;
                                                    oldCode = code;
                                                    first = code;
                                                    continue pixelLoop;
                                                }
                                                int stackPos;
                                                int current;
                                                // A code equal to the next free slot is not in the
                                                // table yet. Its string is oldCode's string plus
                                                // that string's first pixel, so first goes to the
                                                // bottom of the stack and the walk starts from
                                                // oldCode.
                                                if (code == available) {
                                                    stackPos = top + 1;
                                                    pixelStack[top] = first;
                                                    current = oldCode;
                                                } else {
                                                    stackPos = top;
                                                    current = code;
                                                }
                                                // Follows prefix links and pushes each suffix until
                                                // a root is reached; the root's pixel becomes first
                                                // and is pushed last, so it is popped first.
                                                while (current > clearCode) {
                                                    pixelStack[stackPos] = suffix[current];
                                                    current = prefix[current];
                                                    stackPos++;
                                                }
                                                first = suffix[current];
                                                // A full table ends the image instead of adding an
                                                // entry.
                                                if (available >= 4096) {
                                                    adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                                    break decode;
                                                }
                                                top = stackPos + 1;
                                                pixelStack[stackPos] = first;
                                                // New entry: the previous string plus the first
                                                // pixel of the current one.
                                                prefix[available] = oldCode;
                                                suffix[available] = first;
                                                available++;
                                                // The width grows once the next slot needs another
                                                // bit. With codeSize 9, reaching slot 512 makes
                                                // codes 10 bits wide, and the 4096 bound keeps the
                                                // width at 12 or less.
                                                if (available >= (1 << codeSize) && available < 4096) {
                                                    codeSize++;
                                                }
                                                break;
                                            }
                                            adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                            break decode;
                                        }
                                    } else {
                                        code = oldCode;
                                    }
                                    top--;
                                    int colorIndex = pixelStack[top];
                                    // An index outside the color table ends the image with what
                                    // has been written so far.
                                    if (colorIndex < 0 || colorIndex >= colorTable.length) {
                                        adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                        break decode;
                                    }
                                    // pixels of the same color are written as runs
                                    if (col == 0) {
                                        // A row's first pixel starts a new run; the previous row's
                                        // run was already written at that row's last column.
                                        this.runCount = 0;
                                        this.currentColor = colorTable[colorIndex];
                                        this.runStart = 0;
                                    } else if (this.currentColor != colorTable[colorIndex]) {
                                        // A color change writes out the pending run, from runStart
                                        // through runStart + runCount, and starts a new run; at
                                        // the last column the single new pixel is written at once.
                                        for (int pos = this.runStart; pos <= this.runStart + this.runCount; pos++) {
                                            pixels[(this.frameWidth * line) + pos] = this.currentColor;
                                        }
                                        this.runCount = 0;
                                        this.currentColor = colorTable[colorIndex];
                                        this.runStart = col;
                                        if (col == width - 1) {
                                            pixels[(this.frameWidth * line) + col] = colorTable[colorIndex];
                                        }
                                    } else {
                                        // The same color extends the run, and the run is written
                                        // when the row ends.
                                        this.runCount++;
                                        if (col == width - 1) {
                                            for (int pos = this.runStart; pos <= this.runStart + this.runCount; pos++) {
                                                pixels[(this.frameWidth * line) + pos] = this.currentColor;
                                            }
                                        }
                                    }
                                    col++;
                                    oldCode = code;
                                }
                                if (this.interlaced) {
                                    // Moves to the next row of the current pass, or to the first
                                    // row of the next pass when past the bottom. Height 10 gives
                                    // rows 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9; a
                                    // fifth pass means every row is done.
                                    for (line = interlaceIncrements[pass] + line; line >= height; line = interlaceOffsets[pass]) {
                                        if (++pass > 3) {
                                            adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                            break decode;
                                        }
                                    }
                                } else {
                                    line++;
                                }
                            }
                            adBitmap = new AdBitmap(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                        } else {
                            // No data size byte could be read; the image still counts as a frame
                            // below.
                            adBitmap = null;
                        }
                    }
                    // Every image advances frameIndex, and transparency is cleared so the next
                    // image needs its own graphic control extension.
                    this.frameIndex++;
                    this.transparentIndex = -1;
                    if (this.frameIndex >= targetFrame) {
                        return adBitmap;
                    }
                }
            }
            // The input ran out before the requested frame.
            return null;
        }
        // The requested frame was already returned; call nextFrame first.
        return null;
    }

    /**
     * Drops the data and the tables; decodeFrame must not be called afterwards, because readBytes
     * writes into blockBuffer.
     */
    public final void release()
    {
        this.data = null;
        this.blockBuffer = null;
        this.globalColorTable = null;
        this.localColorTable = null;
    }
}

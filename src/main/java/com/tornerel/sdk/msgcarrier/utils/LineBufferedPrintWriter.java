package com.tornerel.sdk.msgcarrier.utils;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * A line bufferable, character-output stream.
 */
public class LineBufferedPrintWriter extends PrintWriter {
    /**
     * Pending chars; only the first count entries are valid.
     */
    public char[] buffer;
    public int count;
    /**
     * Soft limit on pending chars before output is pushed to the wrapped writer.
     */
    public final int bufferSize;
    /**
     * Index of the last buffered newline, or -1 when none is known.
     */
    public int lastNewline = -1;

    /** Line separator string.  This is the value of the line.separator
     * property at the moment that the stream was created. */
    public final String lineSeparator;

    /**
     * Creates a new LineBufferedPrintWriter with an initial buffer of 16 chars.
     *
     * @param  out         see {@link java.io.PrintWriter#PrintWriter(java.io.Writer)}
     * @param  bufferSize  the number of chars held before they are written out
     */
    public LineBufferedPrintWriter(Writer out, int bufferSize) {
        this(out, bufferSize, 16);
    }

    public LineBufferedPrintWriter(Writer out, int bufferSize, int initialSize) {
        super(out);
        // Starts small and grows on demand; never allocates more than bufferSize at first.
        buffer = new char[Math.min(initialSize, bufferSize)];
        count = 0;
        this.bufferSize = bufferSize;
        lineSeparator = System.getProperty("line.separator");
    }

    @Override
    public void flush() {
        // Writes out everything pending, not just complete lines.
        flushChars(count);
        count = 0;
        lastNewline = -1;
        super.flush();
    }

    @Override
    public void close() {
        // PrintWriter.close() does not call flush(), so pending chars are written out first.
        flush();
        super.close();
    }

    @Override
    public void println() {
        // Routed through write so separators are buffered like any other text.
        write(lineSeparator);
    }

    @Override
    public void write(int ch) {
        if (count < buffer.length && count < bufferSize) {
            buffer[count] = (char)ch;
            ++count;

            // Stores the newline's own index, as the bulk writes do.
            if ((char)ch == '\n')
                lastNewline = count - 1;
        } else {
            // Buffer full (or at bufferSize): the bulk path handles flushing and growth.
            write(new char[]{(char)ch}, 0, 1);
        }
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        // loop until the remaining chars fit into the buffer
        while (count + length > bufferSize) {
            // try to find the last newline in the part of chars buffer that will fill
            int lastNewLineInRemainder = -1;

            // Only scans the chars that would fit in the remaining space; e.g. bufferSize 8, count
            // 5 scans 3 chars.
            for (int i = 0; i < bufferSize - count; ++i) {
                if (chars[offset + i] == '\n') {
                    if (count + i < bufferSize)
                        lastNewLineInRemainder = i;
                    else
                        break;
                }
            }

            if (lastNewLineInRemainder != -1) {
                // Appends up to and including the newline, then writes the line out.
                appendChars(chars, offset, lastNewLineInRemainder + 1);
                flushChars(count);
                count = 0;
                lastNewline = -1;
                // skip past the newline
                offset = offset + lastNewLineInRemainder + 1;
                length = length - (lastNewLineInRemainder + 1);
            } else if (lastNewline != -1) {
                // flush lastNewLine, the newline included
                flushChars(lastNewline + 1);
                // Keeps chars after the newline; e.g. count 10, lastNewline 4 keeps 5 chars at the
                // front.
                retainTail(lastNewline + 1);
                lastNewline = -1;
            } else {
                // write into buffer
                int numberOfCharToBuffered = bufferSize - count;
                appendChars(chars, offset, numberOfCharToBuffered);
                // flush the whole buffer
                flushChars(count);
                count = 0;
                offset += numberOfCharToBuffered;
                length -= numberOfCharToBuffered;
            }
        }

        if (length > 0) {
            appendChars(chars, offset, length);

            for (int i = length - 1; i >= 0; --i) {
                if (chars[offset + i] == '\n') {
                    // Records the newline's index inside the buffer; e.g. count 12, length 4, i 1
                    // gives 9.
                    lastNewline = count - length + i;
                    break;
                }
            }
        }
    }

    @Override
    public void write(String string, int offset, int length) {
        // loop until the remaining chars fit into the buffer
        while (count + length > bufferSize) {
            // try to find the last newline in the part of chars buffer that will fill
            int lastNewLineInRemainder = -1;

            for (int i = 0; i < bufferSize - count; ++i) {
                if (string.charAt(offset + i) == '\n') {
                    if (count + i < bufferSize)
                        lastNewLineInRemainder = i;
                    else
                        break;
                }
            }

            if (lastNewLineInRemainder != -1) {
                appendString(string, offset, lastNewLineInRemainder + 1);
                flushChars(count);
                count = 0;
                lastNewline = -1;
                offset = offset + lastNewLineInRemainder + 1;
                length = length - (lastNewLineInRemainder + 1);
            } else if (lastNewline != -1) {
                // flush lastNewLine, the newline included
                flushChars(lastNewline + 1);
                retainTail(lastNewline + 1);
                lastNewline = -1;
            } else {
                // write into buffer
                int numberOfCharToBuffered = bufferSize - count;
                appendString(string, offset, numberOfCharToBuffered);
                // flush the whole buffer
                flushChars(count);
                count = 0;
                offset += numberOfCharToBuffered;
                length -= numberOfCharToBuffered;
            }
        }

        if (length > 0) {
            appendString(string, offset, length);

            for (int i = length - 1; i >= 0; --i) {
                if (string.charAt(offset + i) == '\n') {
                    lastNewline = count - length + i;
                    break;
                }
            }
        }
    }

    public final void ensureCapacity(int minimumCapacity) {
        // Grows to double plus two, or to minimumCapacity if that is larger.
        int capacity = (buffer.length * 2) + 2;
        capacity = minimumCapacity > capacity
                ? minimumCapacity
                : capacity;
        buffer = Arrays.copyOf(buffer, capacity);
    }

    // Move the chars after 'from' to the start of the buffer
    public final void retainTail(int from) {
        int remaining = count - from;

        if (remaining > 0) {
            System.arraycopy(buffer, count - remaining, buffer, 0, remaining);
            count = remaining;
        } else {
            count = 0;
        }
    }

    public final void appendChars(char[] chars, int offset, int length) {
        // The buffer may grow past bufferSize here; bufferSize limits flushing, not capacity.
        int newCount = count + length;
        if (newCount > buffer.length)
            ensureCapacity(newCount);

        System.arraycopy(chars, offset, buffer, count, length);
        count = newCount;
    }

    public final void appendString(String string, int offset, int length) {
        int newCount = count + length;
        if (newCount > buffer.length)
            ensureCapacity(newCount);

        string.getChars(offset, offset + length, buffer, count);
        count = newCount;
    }

    public final void flushChars(int length) {
        // Zero or negative lengths write nothing.
        if (length > 0)
            super.write(buffer, 0, length);
    }
}

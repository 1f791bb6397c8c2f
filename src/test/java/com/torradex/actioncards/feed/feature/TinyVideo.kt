/*
 * Builds a short MP4 video in memory, byte by byte. Bits packs H.264 syntax elements most
 * significant bit first, and nal wraps each finished payload in a NAL unit, giving the sps, the
 * pps and one slice per frame. box nests the container boxes, each with a 4-byte size and a type,
 * and mp4 joins ftyp, moov and mdat. Each mdat sample is one frame NAL prefixed by its 4-byte
 * length, not by a start code.
 */
package com.torradex.actioncards.feed.feature

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * A small valid MP4 video made here, as none can be downloaded: [frames] H.264 Baseline frames of 16 x 16 pixels
 * at 10 frames a second, each an IDR picture of one I_PCM macroblock (raw samples: a colour that changes per frame).
 */
object TinyVideo {
    /**
     * Gathers bits into current, with count of them so far; each full byte goes to out, so a
     * payload is only complete after trailing.
     */
    private class Bits {
        private val out = ByteArrayOutputStream()
        private var current = 0
        private var count = 0
        fun u(bits: Int, value: Int) = (bits - 1 downTo 0).forEach { bit((value shr it) and 1) }
        /**
         * Exp-Golomb coding: for value 2, v is 3 and n is 2, so one 0 then 11 is written, giving
         * 011.
         */
        fun ue(value: Int) { val v = value + 1; val n = 32 - Integer.numberOfLeadingZeros(v); u(n - 1, 0); u(n, v) }
        fun bit(b: Int) { current = (current shl 1) or b; if (++count == 8) { out.write(current); current = 0; count = 0 } }
        fun align() { while (count != 0) bit(0) }
        /**
         * Writes the stop bit 1, then zeros up to the byte boundary; it belongs after the last
         * element, so call it once.
         */
        fun trailing(): ByteArray { bit(1); align(); return out.toByteArray() }
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    private fun nal(header: Int, rbsp: ByteArray): ByteArray {
        val out = ByteArrayOutputStream().apply { write(header) }
        var zeros = 0
        for (b in rbsp) {
            val v = b.toInt() and 0xFF
            // Two zero bytes followed by a byte of 0 to 3 would read as a start code, so a 3 is
            // put between them and the zero run restarts: 00 00 01 becomes 00 00 03 01.
            if (zeros >= 2 && v <= 3) { out.write(3); zeros = 0 }
            out.write(v)
            zeros = if (v == 0) zeros + 1 else 0
        }
        return out.toByteArray()
    }

    private val sps = nal(0x67, Bits().apply {
        u(8, 66); u(8, 0xC0); u(8, 10) // Baseline profile, level 1
        ue(0); ue(0); ue(2); ue(1); u(1, 0) // sps id, log2_max_frame_num - 4, poc type 2, one reference frame
        ue(0); ue(0); u(1, 1); u(1, 1); u(1, 0); u(1, 0) // one macroblock wide and high, frames only, no crop, no VUI
    }.trailing())

    private val pps = nal(0x68, Bits().apply {
        ue(0); ue(0); u(1, 0); u(1, 0); ue(0); ue(0); ue(0) // ids, CAVLC, one slice group, one reference each
        u(1, 0); u(2, 0); ue(0); ue(0); ue(0); u(1, 0); u(1, 0); u(1, 0) // QP 26, no deblocking control
    }.trailing())

    private fun frame(index: Int) = nal(0x65, Bits().apply {
        ue(0); ue(7); ue(0); u(4, 0); ue(index % 2) // first macroblock, I slice, pps, frame_num, idr_pic_id
        u(1, 0); u(1, 0); ue(0) // reference marking, QP delta 0
        // The PCM samples that follow must start on a byte boundary, which align gives.
        ue(25); align() // mb_type I_PCM
        // With the default 10 frames, luma goes from 40 to 220 and the second chroma plane from
        // 200 down to 110.
        repeat(256) { u(8, 40 + index * 20) } // luma
        repeat(64) { u(8, 90) }
        repeat(64) { u(8, 200 - index * 10) } // chroma
    }.trailing())

    private fun box(type: String, vararg content: ByteArray): ByteArray {
        val body = content.fold(ByteArray(0)) { a, b -> a + b }
        // The size counts the 8 header bytes too, so an empty box has size 8.
        return ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(8 + body.size); writeBytes(type); write(body) } }.toByteArray()
    }

    private fun data(block: DataOutputStream.() -> Unit) = ByteArrayOutputStream().also { DataOutputStream(it).block() }.toByteArray()

    private val matrix = data { listOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).forEach { writeInt(it) } }

    fun mp4(frames: Int = 10): ByteArray {
        val samples = (0 until frames).map { frame(it).let { f -> data { writeInt(f.size); write(f) } } }
        val ftyp = box("ftyp", data { writeBytes("isom"); writeInt(512); writeBytes("isomiso2avc1mp41") })
        val avcC = box("avcC", data {
            write(byteArrayOf(1, 66, 0xC0.toByte(), 10, 0xFF.toByte(), 0xE1.toByte())); writeShort(sps.size); write(sps)
            writeByte(1); writeShort(pps.size); write(pps)
        })
        val avc1 = box("avc1", data {
            write(ByteArray(6)); writeShort(1); write(ByteArray(16)); writeShort(16); writeShort(16)
            writeInt(0x480000); writeInt(0x480000); writeInt(0); writeShort(1); write(ByteArray(32)); writeShort(24); writeShort(-1)
        }, avcC)
        // moov is a function because its stco must hold the offset of the frame data in mdat,
        // which follows moov.
        fun moov(chunkOffset: Int) = box("moov",
            box("mvhd", data { write(ByteArray(12)); writeInt(1000); writeInt(frames * 100); writeInt(0x10000); writeShort(0x100); write(ByteArray(10)) }, matrix,
                data { write(ByteArray(24)); writeInt(2) }),
            box("trak",
                box("tkhd", data { writeInt(3); write(ByteArray(8)); writeInt(1); writeInt(0); writeInt(frames * 100); write(ByteArray(16)) }, matrix,
                    data { writeInt(16 shl 16); writeInt(16 shl 16) }),
                box("mdia",
                    box("mdhd", data { write(ByteArray(12)); writeInt(10); writeInt(frames); writeShort(0x55C4); writeShort(0) }),
                    box("hdlr", data { writeInt(0); writeInt(0); writeBytes("vide"); write(ByteArray(12)); writeBytes("Video\u0000") }),
                    box("minf",
                        box("vmhd", data { writeInt(1); write(ByteArray(8)) }),
                        box("dinf", box("dref", data { writeInt(0); writeInt(1) }, box("url ", data { writeInt(1) }))),
                        box("stbl",
                            box("stsd", data { writeInt(0); writeInt(1) }, avc1),
                            box("stts", data { writeInt(0); writeInt(1); writeInt(frames); writeInt(1) }),
                            box("stsc", data { writeInt(0); writeInt(1); writeInt(1); writeInt(frames); writeInt(1) }),
                            box("stsz", data { writeInt(0); writeInt(0); writeInt(frames); samples.forEach { writeInt(it.size) } }),
                            box("stco", data { writeInt(0); writeInt(1); writeInt(chunkOffset) }))))))
        // moov(0) is as long as moov(offset), since the offset is always one 4-byte int, so the
        // data starts after ftyp, moov and the 8-byte mdat header.
        val offset = ftyp.size + moov(0).size + 8
        return ftyp + moov(offset) + box("mdat", *samples.toTypedArray())
    }
}

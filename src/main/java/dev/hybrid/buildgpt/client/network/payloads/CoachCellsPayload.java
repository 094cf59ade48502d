package dev.hybrid.buildgpt.client.network.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Bulk variant of {@link CoachCellPayload} that ships many cells in one packet.
 *
 * <p><b>Format 1 (legacy, no header)</b><br>
 * {@link #palette} is an interned string pool (each distinct block /
 * banner state appears once).  Each entry of {@link #cells} carries its
 * position, category and indices into {@link #palette}.
 *
 * <p><b>Format 2 (header starting with magic byte {@value #MAGIC})</b><br>
 * Wire layout: {@code byte magic, byte format, byte mode, varint
 * paletteSize, utf[paletteSize], varint cellCount, Cell[cellCount],
 * varint removalCount, Removal[removalCount]}.  Adds an explicit
 * FULL_RESET / DELTA mode and {@code removals} — the cell positions
 * the client should delete from its cache.
 *
 * <p><b>Format 3</b><br>
 * Format 2 with {@code varint generation, varint layer} after the mode
 * byte; a SHOW_CACHED packet ends right after them.
 */
public record CoachCellsPayload(int format, byte mode, List<String> palette,
                                List<Cell> cells, List<Removal> removals,
                                int generation, int layer)
        implements CustomPacketPayload {

    /** Constructor without a layer id: generation and layer are 0. */
    public CoachCellsPayload(int format, byte mode, List<String> palette,
                             List<Cell> cells, List<Removal> removals) {
        // These defaults only matter for format 3, because formats 1 and 2 neither write nor read
        // generation and layer.
        this(format, mode, palette, cells, removals, 0, 0);
    }

    /** Cell with palette indices for its state and banner patterns. */
    public record Cell(int x, int y, int z, byte category, int stateIdx, int bannerIdx) {}
    /** Position the client should drop from its cache (no category involved). */
    public record Removal(int x, int y, int z) {}

    public static final Type<CoachCellsPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "coach_cells"));

    /** Legacy palette format without a header. */
    public static final int FORMAT_LEGACY = 1;
    /** Editable-deltas format.  See class javadoc. */
    public static final int FORMAT_2 = 2;
    /** Layer format: format 2 plus a (generation, layer) id and
     *  {@link #MODE_SHOW_CACHED}. */
    public static final int FORMAT_3 = 3;
    /** First byte of a format 2/3 header. */
    private static final byte MAGIC = 0;
    /** Replace the client cache with the contents (empty = empty build). */
    public static final byte MODE_FULL_RESET = 1;
    /** Apply contents and removals on top of the cached cells. */
    public static final byte MODE_DELTA = 2;
    /** Format 3 only: no contents, just the (generation, layer) id. */
    public static final byte MODE_SHOW_CACHED = 3;

    /** Upper bound on cell and removal counts accepted by {@link #read}. */
    private static final int MAX_CELLS = 1 << 20;

    /** Upper bound on palette size — defends {@link #read} against a buffer
     *  that claims absurd varint counts (OOM via {@code new ArrayList<>(n)}
     *  before {@code readUtf} throws on truncated input). */
    private static final int MAX_PALETTE = 1 << 16;

    /**
     * write and read must mirror each other field for field. read checks every count and palette
     * index, while write checks nothing.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoachCellsPayload> CODEC =
            StreamCodec.of(CoachCellsPayload::write, CoachCellsPayload::read);

    /** Wraps a legacy palette-encoded payload as a format 1 delta. */
    public static CoachCellsPayload legacy(List<String> palette, List<Cell> cells) {
        // Format 1 has no mode byte and read assumes MODE_DELTA for it, so this matches what a
        // decoded format 1 packet looks like.
        return new CoachCellsPayload(FORMAT_LEGACY, MODE_DELTA, palette, cells, List.of());
    }

    public boolean isFullReset() {
        return mode == MODE_FULL_RESET;
    }

    /** True for a format 3 packet that only names a cached layer. */
    public boolean isShowCached() {
        return mode == MODE_SHOW_CACHED;
    }

    /** True for the v3 layer protocol (vs. legacy editable deltas). */
    public boolean isLayered() {
        return format == FORMAT_3;
    }

    /** Readable name of {@code mode}. */
    public static String modeName(byte mode) {
        return switch (mode) {
            case MODE_FULL_RESET -> "FULL_RESET";
            case MODE_DELTA -> "DELTA";
            case MODE_SHOW_CACHED -> "SHOW_CACHED";
            default -> "mode " + mode;
        };
    }

    private static void write(RegistryFriendlyByteBuf buf, CoachCellsPayload v) {
        // Only format 1 goes without the magic byte and header.
        boolean headed = v.format() != FORMAT_LEGACY;
        if (headed) {
            buf.writeByte(MAGIC);
            buf.writeByte(v.format());
            buf.writeByte(v.mode());
            // generation and layer go out as varints. read rejects negative values, so callers
            // must keep both at zero or above.
            if (v.format() == FORMAT_3) {
                buf.writeVarInt(v.generation());
                buf.writeVarInt(v.layer());
                // A SHOW_CACHED packet has no contents after the layer id.
                if (v.isShowCached()) {
                    return;
                }
            }
        }
        buf.writeVarInt(v.palette().size());
        for (String s : v.palette()) buf.writeUtf(s);
        buf.writeVarInt(v.cells().size());
        // Each cell takes 12 bytes of position, 1 category byte and two varints of 1 to 5 bytes
        // each, so at least 15 bytes.
        for (Cell c : v.cells()) {
            buf.writeInt(c.x());
            buf.writeInt(c.y());
            buf.writeInt(c.z());
            buf.writeByte(c.category());
            buf.writeVarInt(c.stateIdx());
            buf.writeVarInt(c.bannerIdx());
        }
        // Only headed formats carry removals; a format 1 payload drops any removals it holds.
        if (headed) {
            buf.writeVarInt(v.removals().size());
            for (Removal r : v.removals()) {
                buf.writeInt(r.x());
                buf.writeInt(r.y());
                buf.writeInt(r.z());
            }
        }
    }

    private static CoachCellsPayload read(RegistryFriendlyByteBuf buf) {
        int format = FORMAT_LEGACY;
        byte mode = MODE_DELTA;
        int generation = 0;
        int layer = 0;
        // Peek the first byte: only the magic marker with more than one byte after it means a
        // header is present (a legacy payload with an empty palette is just 0, 0); otherwise
        // rewind and read a legacy payload.
        int start = buf.readerIndex();
        if (buf.readByte() == MAGIC && buf.readableBytes() > 1) {
            // This is a signed byte, so values above 127 come back negative and also fail the
            // check below.
            int version = buf.readByte();
            if (version != FORMAT_2 && version != FORMAT_3)
                throw new IllegalArgumentException("coach_cells format " + version + " is newer than this mod understands");
            format = version;
            mode = buf.readByte();
            // SHOW_CACHED is accepted only in format 3; a format 2 packet with mode 3 throws
            // below.
            if (format == FORMAT_3) {
                // Format 3 also accepts SHOW_CACHED.
                if (mode != MODE_FULL_RESET && mode != MODE_DELTA && mode != MODE_SHOW_CACHED)
                    throw new IllegalArgumentException("coach_cells mode out of range: " + mode);
                generation = buf.readVarInt();
                layer = buf.readVarInt();
                // readVarInt can decode a five-byte value to a negative int, which this check
                // rejects.
                if (generation < 0 || layer < 0)
                    throw new IllegalArgumentException("coach_cells layer id out of range: " + generation + "/" + layer);
                // Mirrors the early return in write: nothing follows the layer id, so the lists
                // are empty.
                if (mode == MODE_SHOW_CACHED)
                    return new CoachCellsPayload(FORMAT_3, mode, List.of(), List.of(), List.of(), generation, layer);
            } else if (mode != MODE_FULL_RESET && mode != MODE_DELTA) {
                throw new IllegalArgumentException("coach_cells mode out of range: " + mode);
            }
        } else {
            buf.readerIndex(start);
        }
        // Counts are checked before allocating, since ArrayList(n) reserves room for whatever the
        // buffer claims. MAX_PALETTE is 65,536 and MAX_CELLS is 1,048,576.
        int paletteSize = buf.readVarInt();
        if (paletteSize < 0 || paletteSize > MAX_PALETTE)
            throw new IllegalArgumentException("coach_cells palette size out of range: " + paletteSize);
        List<String> palette = new ArrayList<>(paletteSize);
        for (int i = 0; i < paletteSize; i++) palette.add(buf.readUtf());
        int cellCount = buf.readVarInt();
        if (cellCount < 0 || cellCount > MAX_CELLS)
            throw new IllegalArgumentException("coach_cells count out of range: " + cellCount);
        List<Cell> cells = new ArrayList<>(cellCount);
        for (int i = 0; i < cellCount; i++) {
            int x = buf.readInt();
            int y = buf.readInt();
            int z = buf.readInt();
            byte category = buf.readByte();
            int stateIdx = buf.readVarInt();
            int bannerIdx = buf.readVarInt();
            // Every index, banner included, must point into the palette, so a cell needs at least
            // one palette entry and an empty palette allows no cells.
            if (stateIdx < 0 || stateIdx >= paletteSize
                    || bannerIdx < 0 || bannerIdx >= paletteSize) {
                throw new IllegalArgumentException("coach_cells palette index out of range at cell " + i);
            }
            cells.add(new Cell(x, y, z, category, stateIdx, bannerIdx));
        }
        List<Removal> removals = List.of();
        // Format 1 ends after the cells. Headed formats always carry a removal count, which is
        // zero when there is nothing to delete.
        if (format != FORMAT_LEGACY) {
            int removeCount = buf.readVarInt();
            if (removeCount < 0 || removeCount > MAX_CELLS)
                throw new IllegalArgumentException("coach_cells removal count out of range: " + removeCount);
            removals = new ArrayList<>(removeCount);
            for (int i = 0; i < removeCount; i++)
                removals.add(new Removal(buf.readInt(), buf.readInt(), buf.readInt()));
        }
        return new CoachCellsPayload(format, mode, palette, cells, removals, generation, layer);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}

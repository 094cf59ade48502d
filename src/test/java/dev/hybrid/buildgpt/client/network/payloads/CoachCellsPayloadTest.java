/*
 * Encodes each payload with CoachCellsPayload.CODEC into a fresh buffer, decodes it and compares
 * the two with equals. It also checks that every written byte is read back. The cases cover the
 * legacy constructor, a format-2 full reset, a format-3 delta with its two extra ints and a
 * format-3 SHOW_CACHED with empty lists. A cell whose palette index equals the palette size must
 * throw.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The coach_cells codec: formats 1, 2, 3 and SHOW_CACHED round-trip; a bad palette index is refused. */
class CoachCellsPayloadTest {
    private static final List<String> PALETTE = List.of("", "minecraft:stone");
    /**
     * A negative x and a z of 123456 must both survive the round trip.
     */
    private static final List<CoachCellsPayload.Cell> CELLS = List.of(new CoachCellsPayload.Cell(-5, 70, 123456, (byte) 1, 1, 0));
    private static final List<CoachCellsPayload.Removal> REMOVALS = List.of(new CoachCellsPayload.Removal(1, -2, 3));

    private static CoachCellsPayload roundTrip(CoachCellsPayload p) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess());
        CoachCellsPayload.CODEC.encode(buf, p);
        CoachCellsPayload back = CoachCellsPayload.CODEC.decode(buf);
        // Zero readable bytes means the decoder consumed exactly what the encoder wrote.
        assertEquals(0, buf.readableBytes());
        return back;
    }

    @Test
    void formatsRoundTrip() {
        CoachCellsPayload legacy = CoachCellsPayload.legacy(PALETTE, CELLS);
        assertEquals(legacy, roundTrip(legacy));
        CoachCellsPayload f2 = new CoachCellsPayload(2, CoachCellsPayload.MODE_FULL_RESET, PALETTE, CELLS, REMOVALS);
        assertEquals(f2, roundTrip(f2));
        CoachCellsPayload f3 = new CoachCellsPayload(3, CoachCellsPayload.MODE_DELTA, PALETTE, CELLS, REMOVALS, 4, 7);
        assertEquals(f3, roundTrip(f3));
        CoachCellsPayload cached = new CoachCellsPayload(3, CoachCellsPayload.MODE_SHOW_CACHED, List.of(), List.of(), List.of(), 4, 2);
        assertEquals(cached, roundTrip(cached));
    }

    @Test
    void refusesAPaletteIndexOutOfRange() {
        // Index 2 is one past the end of the 2-entry palette; the throw may come from either the
        // encode or the decode inside roundTrip.
        CoachCellsPayload bad = new CoachCellsPayload(2, CoachCellsPayload.MODE_DELTA, PALETTE,
                List.of(new CoachCellsPayload.Cell(0, 0, 0, (byte) 0, 2, 0)), List.of());
        assertThrows(IllegalArgumentException.class, () -> roundTrip(bad));
    }
}

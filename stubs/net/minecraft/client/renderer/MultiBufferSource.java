package net.minecraft.client.renderer;

import static net.minecraft.client.gui.GuiGraphics.num;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for Minecraft's buffer source: one vertex buffer a render type. */
public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);

    /**
     * Records each finished quad as {@code quad TEXTURE X0 Y0 X1 Y1 #AARRGGBB}, its corners after the
     * pose, in the order drawn; {@link net.minecraft.client.gui.Font} adds its text lines here too.
     */
    class BufferSource implements MultiBufferSource {

        public final List<String> drawn = new ArrayList<>();
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Quads(t.texture().toString()));
        }

        /** Quads are recorded as they are finished, so there is nothing left to flush. */
        public void endBatch() {}

        private final class Quads implements VertexConsumer {
            private final String texture;
            private final float[] xs = new float[4], ys = new float[4];
            private int n;

            Quads(String texture) { this.texture = texture; }

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
                xs[n] = v.x;
                ys[n++] = v.y;
                return this;
            }

            /** The fourth vertex's colour completes the quad. */
            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                if (n == 4) {
                    n = 0;
                    drawn.add(String.format("quad %s %s %s %s %s #%02X%02X%02X%02X", texture,
                            num(Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]))),
                            num(Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]))),
                            num(Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]))),
                            num(Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]))), a, r, g, b));
                }
                return this;
            }

            @Override public VertexConsumer setUv(float u, float v) { return this; }

            @Override public VertexConsumer setLight(int light) { return this; }
        }
    }
}

/*
 * Builds a GL20 whose calls all go to one reflective handler. Creation calls hand out ids from a
 * shared counter, and compile, link and framebuffer checks report success. Every other call
 * returns false, zero or null according to its return type, so setup code runs without a driver.
 */
package com.bribenex.musictile;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renderer stand-in: the headless backend has no GL. Every call answers a default value, ids are
 * fresh, shaders compile and link, so textures, batches and shaders are built and nothing is drawn.
 */
final class FakeGL {
    /**
     * Starts at 1, so no handed-out id is the GL reserved 0, and all proxies share it.
     */
    private static final AtomicInteger ids = new AtomicInteger(1);

    static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer":
                        case "glGenFramebuffer": case "glGenRenderbuffer":
                            return ids.getAndIncrement();
                        case "glGetShaderiv": case "glGetProgramiv": {
                            // Only compile and link status read 1; other pnames, such as the log
                            // length, read 0.
                            int pname = (Integer) args[1];
                            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        }
                        // Only GL_MAX_TEXTURE_SIZE reads 4096; every other integer query reads 0.
                        case "glGetIntegerv":
                            ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                            return null;
                        case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glGetString": return "FakeGL";
                        case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
                        // Object methods reach this handler too; without these cases, equals would
                        // be false even for the proxy itself.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "FakeGL";
                        default: break;
                    }
                    // Void and object-returning methods fall through to null.
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    if (r == long.class) return 0L;
                    return null;
                });
    }
}

#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float uBlurBufferSize;
void main() {
    vec2 d = vec2(0.0, uBlurBufferSize);
    vec4 sum = texture2D(u_texture, v_texCoords - 2.0 * d) * 0.06 + texture2D(u_texture, v_texCoords - d) * 0.24
        + texture2D(u_texture, v_texCoords) * 0.40 + texture2D(u_texture, v_texCoords + d) * 0.24
        + texture2D(u_texture, v_texCoords + 2.0 * d) * 0.06;
    gl_FragColor = v_color * sum;
}

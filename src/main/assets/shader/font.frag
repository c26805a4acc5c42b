#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_smoothing;
void main() {
    // plain bitmap glyphs; an unset u_smoothing (0) keeps the soft edge
    float s = max(u_smoothing, 0.25);
    vec4 c = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(v_color.rgb * c.rgb, v_color.a * smoothstep(0.5 - s, 0.5 + s, c.a));
}

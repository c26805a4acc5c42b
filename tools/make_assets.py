#!/usr/bin/env python3
"""Writes the placeholder assets under src/main/assets (issue 6).
Needs python3, ImageMagick `convert` + DejaVu fonts (words, bitmap fonts) and sox (sounds)."""
import json, os, shutil, struct, subprocess, zlib

A = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
DJ = "/usr/share/fonts/truetype/dejavu/"
THEMES = ["theme%d" % i for i in range(9)]
DIFFS = ["easy", "normal", "hard", "expert", "hell"]


def path(p):
    p = os.path.join(A, p)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    return p


def text(p, s):
    open(path(p), "w", newline="\n").write(s)


def colour(name):  # stable colour from the name, so neighbouring regions differ
    h = zlib.crc32(name.encode())
    return (60 + h % 160, 60 + (h >> 8) % 160, 60 + (h >> 16) % 160, 255)


def hexc(s):
    return tuple(int(s[i:i + 2], 16) for i in range(0, len(s), 2)) + ((255,) if len(s) == 6 else ())


def png(p, w, h, shapes):  # shapes: (x, y, w, h, rgba, kind) kind: rect|circle|frame
    buf = bytearray(w * h * 4)
    for x0, y0, rw, rh, c, kind in shapes:
        for y in range(rh):
            for x in range(rw):
                if kind == "circle" and ((2 * x + 1 - rw) / rw) ** 2 + ((2 * y + 1 - rh) / rh) ** 2 > 1:
                    continue
                if kind == "frame" and 4 <= x < rw - 4 and 4 <= y < rh - 4:
                    continue
                i = ((y0 + y) * w + x0 + x) * 4
                buf[i:i + 4] = bytes(c)
    raw = b"".join(b"\0" + bytes(buf[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    ck = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    open(path(p), "wb").write(b"\x89PNG\r\n\x1a\n" + ck(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                              + ck(b"IDAT", zlib.compress(raw, 9)) + ck(b"IEND", b""))


def words(p, labels):  # draws each (x, y, w, h, word) centred in its box
    args = ["convert", path(p), "-font", DJ + "DejaVuSans-Bold.ttf", "-fill", "#101010", "-gravity", "NorthWest"]
    for x, y, w, h, s in labels:
        pt = max(6, min(h * 0.6, w / (0.72 * len(s) + 0.3)))
        args += ["-pointsize", "%.1f" % pt,
                 "-annotate", "+%d+%d" % (x + (w - 0.66 * pt * len(s)) / 2, y + (h - 1.2 * pt) / 2), s]
    subprocess.run(args + [path(p)], check=True)


def atlas(p, regions, width=1024, limit=2048):
    """regions: name -> (w, h, rgba, word, split, kind); shelf-packed into pages next to p."""
    pages, out = [], []
    for n, (w, h, c, word, split, kind) in sorted(regions.items(), key=lambda r: -r[1][1]):
        if pages and x + w > width:
            x, y, row = 0, y + row + 2, 0
        if not pages or y + h > limit:
            x = y = row = 0
            pages.append(["%s%s.png" % (os.path.basename(p)[:-6], "_%d" % len(pages) if pages else ""), [], [], []])
        pg = pages[-1]
        pg[1].append("%s\nbounds:%d,%d,%d,%d" % (n, x, y, w, h) + ("\nsplit:%d,%d,%d,%d" % split if split else ""))
        pg[2].append((x, y, w, h, c, kind))
        pg[3] += [(x, y, w, h, word)] if word else []
        x, row = x + w + 2, max(row, h)
    for name, lines, shapes, labels in pages:
        h = max(s[1] + s[3] for s in shapes)
        out += ["", name, "size:%d,%d" % (width, h), "filter:Linear,Linear"] + lines
        png(os.path.join(os.path.dirname(p), name), width, h, shapes)
        if labels:
            words(os.path.join(os.path.dirname(p), name), labels)
    text(p, "\n".join(out) + "\n")


def R(w, h, c=None, word="", split=None, kind="rect"):
    return (w, h, c, word, split, kind)


# ---- game2.atlas (Resource.gameui) ----
G = {}
SPEC = """1_4_title 360 60 NO DIAMONDS|1_4_title_jp 360 60 NO DIAMONDS JP|1_7_popups_bg 560 600|1_banner_jp 720 30 BANNER JP
1_bpm 60 30 BPM|1_daily_title 160 40 DAILY|1_daily_title_jp 160 40 DAILY JP|1_daily_x2 60 40 x2|1_daily_x2_jp 60 40 x2 JP
1_difficulty_advanced 120 36 ADVANCED|1_difficulty_premium 120 36 PREMIUM|1_star_ad 48 48 AD|2_1_ad 48 48 AD
2_label_hot 80 36 HOT|2_label_new 80 36 NEW|2_title1 300 60 FOR YOU|2_title1_jp 300 60 FOR YOU JP|2_title2 300 60 ALBUMS
2_title3 300 60 RECENT|2_title3_jp 300 60 RECENT JP|2_title4 300 60 FAVORITE|2_title4_jp 300 60 FAVORITE JP|2_title5 300 60 ALL SONGS
3_7_title 300 60 AUDIO SYNC|3_7_title_jp 300 60 AUDIO SYNC JP|3_popups_close 60 60 X|3_popups_title_rate 300 60 RATE US
3_popups_title_rate_jp 300 60 RATE US JP|3_title 240 60 SETTINGS|3_title_jp 240 60 SETTINGS JP|4_0_images 400 300 LOADING JP
loading_images 400 300 LOADING|4_1_icon_theme 64 64 THEME|4_1_iconspeed 64 64 SPEED|4_1_judgement 200 50 JUDGEMENT
4_1_judgment 64 64 LINE|4_1_sync 64 64 SYNC|4_1_nodiamond 64 64 NO|4_2_pause 64 64 II|4_2_paused 300 80 PAUSED
4_2_paused_jp 300 80 PAUSED JP|4_3_ad 64 64 AD|4_6_best 100 40 BEST|finish_best 120 40 BEST|4_6_perfect1 120 40 PERFECT 1
4_6_perfect2 120 40 PERFECT 2|4_6_perfect3 120 40 PERFECT 3|4_6_repair 200 50 REPAIR|4_6_repair_jp 200 50 REPAIR JP
ad_banner 720 30 AD BANNER|album_favorite_no 240 240 FAVORITES|finish_bar_favorite_no 64 64 FAV|loading_headphones 80 80 PHONES
popups_close 66 66 X|search 48 48 FIND|setting_arrow 32 32 >|song_play 30 30 >|tool_ad 50 50 AD|tool_cancel 120 48 CANCEL
tool_cancel_jp 120 48 CANCEL JP|tool_close 60 60 X|tool_label_hot 60 30 HOT|tool_label_new 60 30 NEW|play_stage_bg 300 80 STAGE
tutorial_box_01 400 100 START|tutorial_box_02 400 100 PERFECT|tutorial_box_03 400 100 GOOD|tutorial_box_04 400 100 COOL
tutorial_box_01_jp 400 100 START JP|tutorial_box_02_jp 400 100 PERFECT JP|tutorial_box_03_jp 400 100 GOOD JP
tutorial_box_04_jp 400 100 COOL JP|1_lock 48 48 LOCK|4_1_theme_lock 32 32 LOCK|4_1_theme_unlock 32 32 OPEN
4_1_theme_selected 32 32 ON|1_daily_bg 680 220|1_difficulty_bg 720 1100|1_difficulty_songbg 680 200|2_lisenbg 80 80
4_0_popups_bg 560 600|4_1_judgement_bg 270 480|4_3_bg 560 620|4_3_button 400 120|4_5_2_diamond_bg 200 60|4_6_perfect_bg 300 60
4_6_prefectbg 300 60|album_x_slide_bg 200 40|banner_arrow_bg 60 60|loading_button_bg 300 90|play_score_progress_ 200 12
play_score_progress_bg 600 16|play_score_progress 600 16|popups_bg_01 560 600|popups_bg_02 660 820|popups_button_01 300 100
setting_collected_bg2 680 140|song_banner_black 720 100|specialbar 60 20|album_button_no_song 200 60|1_totop 80 80 TOP
bottom_bar_1 80 80 SONGS|bottom_bar_2 80 80 ALBUMS|bottom_bar_3 80 80 ME"""
for item in SPEC.replace("\n", "|").split("|"):
    n, w, h, *word = item.split(" ")
    G[n] = R(int(w), int(h), colour(n), " ".join(word))
for n, w, h, s in [("1_star_bg", 60, 40, (20, 20, 18, 18)), ("2_lisen_frame", 100, 100, (40, 40, 40, 40)),
                   ("3_1_setting_click2", 40, 40, (16, 16, 16, 16)), ("3_7_button_bg", 100, 56, (40, 40, 1, 1)),
                   ("3_7_ms_bg", 120, 40, (50, 50, 7, 7)), ("4_1_judgement_area", 40, 60, (1, 1, 20, 20)),
                   ("4_6_progress_bg", 60, 20, (20, 20, 1, 1)), ("4_6_progress_bg_light", 60, 20, (16, 16, 1, 1)),
                   ("6_bg", 80, 80, (35, 35, 35, 35)), ("album_card_bg", 50, 50, (20, 20, 20, 20)),
                   ("bar_bg", 40, 20, (18, 18, 1, 1)), ("popups_button_02", 200, 158, (90, 90, 1, 1)),
                   ("popups_button_03", 200, 158, (90, 90, 1, 1)), ("search_bg", 60, 60, (24, 24, 24, 24)),
                   ("setting_bg", 120, 120, (50, 50, 50, 50)), ("setting_progress", 16, 8, (3, 3, 3, 3)),
                   ("song_lisen_frame", 80, 80, (35, 35, 35, 35)), ("tutorial_kuai", 120, 60, (50, 50, 17, 17))]:
    G[n] = R(w, h, colour(n), split=s)
WHITE, DIM = (255, 255, 255, 255), (0, 0, 0, 120)
for n, c in [("1_lock", "e03030"), ("4_1_theme_lock", "e03030"), ("4_1_theme_unlock", "30c040"),
             ("4_1_theme_selected", "3080ff")]:  # control states: locked red, open green, chosen blue
    G[n] = G[n][:2] + (hexc(c),) + G[n][3:]
G.update({"ninepatchall": R(8, 8, WHITE, split=(2, 2, 2, 2)), "4_5_2_kuai": R(8, 8, WHITE, split=(2, 2, 2, 2)),
          "bg_black": R(8, 8, (0, 0, 0, 255)), "setting_switch_bg": R(80, 40, WHITE),
          "setting_switch_circle": R(36, 36, WHITE, kind="circle"), "2_1_sliding": R(8, 62, WHITE),
          "1_difficulty_line": R(60, 20, WHITE), "1_tab_line": R(100, 6, WHITE), "finish_bar_line": R(4, 60, WHITE),
          "search_line": R(2, 40, WHITE), "setting_collected_line": R(60, 4, WHITE),
          "1_cover_mask": R(170, 170, DIM), "1_songs_lisenbg": R(170, 170, DIM), "song_lisen_bg": R(170, 170, DIM),
          "1_cover_timebg": R(120, 36, DIM), "5_7_2_mask_1": R(20, 90, (0, 0, 0, 180), split=(5, 5, 5, 75)),
          "5_7_2_mask_2": R(20, 90, (0, 0, 0, 180), split=(5, 5, 75, 5)),
          "4_1_speed_border": R(120, 120, hexc("ffd000"), kind="frame"),
          "4_1_theme_border1": R(130, 147, hexc("ffffff"), kind="frame"),
          "4_1_theme_border2": R(130, 147, hexc("ffd000"), kind="frame"),
          "6_circle1": R(24, 24, WHITE, kind="circle"), "6_circle2": R(24, 24, hexc("707070"), kind="circle"),
          "tool_favorite": R(48, 48, hexc("ff3050"), kind="circle"),
          "tool_favorite_no": R(48, 48, hexc("909090"), kind="circle"),
          "popups_rate_rate": R(104, 100, hexc("ffd000"), kind="circle")})
for n, w in [("1_diamond", 48), ("4_5_2_diamond", 93), ("1_star_ad_circle", 64), ("4_3_ad_circle", 160),
             ("4_3_ad_countdown", 150), ("4_6_progress_circle", 24), ("album_card_cd", 230), ("loading_bg_circle", 300),
             ("setting_iconbg", 80), ("tool_favorite_bg", 60)] + [("4_1_progress_circle%d" % i, 24) for i in range(1, 5)]:
    G[n] = R(w, w, colour(n), kind="circle")
for i in range(1, 5):  # SongbookDataLeft.img values of the song list
    G["album%d" % i] = R(320, 240, colour("album%d" % i), "ALBUM %d" % i)
for i in range(7):
    G["4_6_score%d" % i] = R(50, 58, colour("score%d" % i), str(i))
for i in range(1, 5):
    G["play_score_0%d" % i] = R(40, 40, colour("ps%d" % i), str(i))
for i, t in enumerate(THEMES):
    G["4_1_" + t] = R(120, 137, colour(t), "THEME %d" % i)
for i in range(1, 6):
    G["4_1_speed%d" % i] = R(110, 110, colour("speed%d" % i))
for s in "rate tutorial atmosphere music haptic copyright synmusic lineset".split():
    G["setting_" + s] = R(48, 48, colour(s), s[:4].upper())
for d, c in zip(DIFFS, ["30c040", "3080ff", "ff9020", "ff3030", "a030ff"]):
    G["1_difficult_" + d] = R(100, 36, hexc(c), d.upper())
    G["1_difficult_%s_grey" % d] = R(100, 36, hexc("8a8a8a"), d.upper())
    G["4_6_difficult_" + d] = R(140, 44, hexc(c), d.upper())
atlas("atlas/game2.atlas", G, 2048)

# ---- theme.atlas (Resource.themeui): heights fit the largest nine-patch top+bottom each theme uses ----
T = {"5_arrow": R(48, 48, WHITE, "^")}
SH = [52, 42, 44, 166, 42, 146, 82, 246, 192]   # t_short / t_short_arrow / t_fever_short*
LH = [52, 42, 44, 302, 42, 146, 82, 262, 192]   # t_long / t_fever_long
for t, sh, lh in zip(THEMES, SH, LH):
    base = colour(t)
    for f, c in [("", base), ("fever_", hexc("ffb020"))]:
        T[t + "_%sshort" % f] = R(104, sh, c, "TAP" if sh > 50 else "")
        T[t + "_%sshort_arrow" % f] = R(104, sh, c, "FLICK" if sh > 50 else "")
        T[t + "_%slong" % f] = R(24, lh, c)
        T[t + "_%slong_click1" % f] = R(122, 122, (255, 255, 255, 90))
        T[t + "_%slong_click2" % f] = R(122, 202, (255, 255, 255, 90))
        T[t + "_%slong_line" % f] = R(22, 327, (255, 255, 255, 160))
        T[t + "_%slong1" % f] = R(250, 60, c)
        T[t + "_%slong1_click" % f] = R(250, 60, (255, 255, 255, 120))
        T[t + "_%slong1_kuai" % f] = R(180, 12, WHITE if not f else hexc("ffe060"))
    for i, c in enumerate(["102040", "103060", "402060", "604010"], 1):
        T[t + "_bg%d" % i] = R(36, 64, tuple(min(255, v + 10 * int(t[-1])) for v in hexc(c)[:3]) + (255,))
        T[t + "_judgement%d" % i] = R(720, 16, hexc(["ffffff", "40a0ff", "c060ff", "ffd020"][i - 1]))
atlas("atlas/theme.atlas", T, 2048)

# ---- songimg / load / particle atlases ----
COVERS = ["cover%d" % i for i in range(10)] + ["favorite"]  # song list imgName values
atlas("atlas/songimg.atlas", {n: R(64, 64, colour(n), n.upper()) for n in COVERS}, 512)
atlas("atlas/load.atlas", {"0_loading_bg": R(36, 64, hexc("182848"))}, 64)
for a in ["particle", "particle_bg"]:
    atlas("atlas/%s.atlas" % a, {"particle": R(16, 16, WHITE, kind="circle")}, 32)
png("particle_new/particle.png", 16, 16, [(0, 0, 16, 16, WHITE, "circle")])

# ---- particle effects (libGDX .p text; image "particle" = region of the atlas given at load) ----
def rng(lo, hi, hi2=None):
    return "lowMin: %s\nlowMax: %s\nhighMin: %s\nhighMax: %s\nrelative: false\nscalingCount: 1\nscaling0: 1.0\n" \
           "timelineCount: 1\ntimeline0: 0.0\n" % (lo, lo, hi, hi if hi2 is None else hi2)


def effect(p, rgb, continuous, count=30, life=800, speed=120, size=12, spread=(0, 360)):
    s = ("e\n- Delay -\nactive: false\n- Duration - \nlowMin: 1000.0\nlowMax: 1000.0\n- Count - \nmin: 0\nmax: %d\n"
         "- Emission - \n%s- Life - \n%sindependent: false\n- Life Offset - \nactive: false\nindependent: false\n"
         "- X Offset - \nactive: false\n- Y Offset - \nactive: false\n- Spawn Shape - \nshape: point\n"
         "- Spawn Width - \n%s- Spawn Height - \n%s- X Scale - \n%s- Y Scale - \nactive: false\n- Velocity - \n"
         "active: true\n%s- Angle - \nactive: true\n%s- Rotation - \nactive: false\n- Wind - \nactive: false\n"
         "- Gravity - \nactive: false\n- Tint - \ncolorsCount: 3\ncolors0: %s\ncolors1: %s\ncolors2: %s\n"
         "timelineCount: 1\ntimeline0: 0.0\n- Transparency - \nlowMin: 0.0\nlowMax: 0.0\nhighMin: 1.0\nhighMax: 1.0\n"
         "relative: false\nscalingCount: 2\nscaling0: 1.0\nscaling1: 0.0\ntimelineCount: 2\ntimeline0: 0.0\n"
         "timeline1: 1.0\n- Options - \nattached: false\ncontinuous: %s\naligned: false\nadditive: true\n"
         "behind: false\npremultipliedAlpha: false\nspriteMode: single\n- Image Paths -\nparticle.png\n"
         % (count, rng(0, count * 1000 // life), rng(0, life), rng(0, 0), rng(0, 0), rng(0, size), rng(0, speed),
            rng(0, *spread), *rgb, str(continuous).lower()))
    text(p, s)


for n, rgb, cont in [("dianji", (1, 1, 1), False), ("jd0", (1, .9, .3), True), ("cd2", (.5, .8, 1), False),
                     ("yanhua", (1, .4, .6), False), ("bao_sd", (1, 1, .5), False), ("tuowei_sd", (.6, .9, 1), True),
                     ("baox_lizi", (1, .85, .2), False), ("bao", (1, .6, .2), False), ("luo_caidai", (.9, .3, .9), False),
                     ("zhubeijing", (.5, .6, 1), True)]:
    effect("particle/" + n, rgb, cont)
for t in THEMES:  # section status 2 / 4 / 8: blue / purple / yellow
    for k, rgb in [("2", (.3, .6, 1)), ("3", (.7, .4, 1)), ("4", (1, .85, .2))]:
        effect("particle_bg/%s_%s" % (t, k), rgb, True, 40, 1500, 200, 10, (80, 100))
for n in ["bluezj_lizi", "zizj_lizi", "gaoji_lizi", "bluezj_small", "zizj_small", "gaoji_small"]:
    effect("particle_new/" + n, (.4, .7, 1) if "blue" in n else (.8, .4, 1) if "zi" in n else (1, .8, .2), True)

# ---- spine 3.6 skeletons: name -> (animations, skins, slot/attachment, size, seconds) ----
SK = {"animations/gulici": "perfect good cool perfect2 late early", "animations/jdt_g": "", "animations/byx": "",
      "animations/fang": "", "animations/cunchu": "animation_sd " + " ".join("animation_sd%d" % i for i in range(2, 16)),
      "animations/dibuanniu": "animation lizi_idle;1 2 3", "animations/xuanzhong": "", "animations/tuijian_play": "",
      "animations/play_daojishi": "", "animations/clip": ";;bbb bbb;170", "animations/clip1": ";;bbb bbb1;240",
      "animations/clip2": ";;yy1 yy1;170", "animations/banner": "", "animations/banner_japan": "",
      "animations/loading_yf": "1", "animations/finish_anniu": "animation2;1 2 3", "animations/meteor": "",
      "animations/fever": " ".join(THEMES), "animations/beijingx": "", "animations/short_yellow": "",
      "animations/long_yellow": "animation animation2", "animations/short_1": "", "animations/hand": "show",
      "animations/jiantou_an": "up down left right", "animations_new/longa_yinfu": "animation animation2",
      "animations_new/short_yinfu": "", "animations_new/diglow": ";1", "animations_new/short_ty": "",
      "animations_new/long_ty": "animation animation2", "animations_new/short_blue": "",
      "animations_new/long_purple": "animation animation2", "animations_new/cup_jin": "cup_fly3 cup_fly3_1 cup",
      "animations_new/cup_yin": "cup_fly1 cup_fly1_1 cup", "animations_new/cup_zi": "cup_fly2 cup_fly2_1 cup",
      "animations_new/kk": "", "animations_new/fuhuo_quan": "", "animations_new/shiting": "1 animation",
      "animations_new/xuanyeqian": "", "animations_new/shiting1": "1", "animations_new/shiting2": "1",
      "animations_new/zhezhao": ";;bdzz bdzz;240", "animations_new/light_finish": "",
      "animations_new/collect_star": "", "animations_new/finish_xx1": "xx xx1",
      "animations_new/cup_fly": "cup_fly1 cup_fly2 cup_fly3 cup_fly1_1 cup_fly3_1 cup_fly2_t", "animations_new/heart": "",
      "animations_new/shipin_anniu": "", "animations_new/medal3_sg": "", "animations_new/zhuanchang1": "animation2",
      "animations_new/hellicon_s": "", "animations_new/zhuanchang2": "animation animation2",
      "animations_new/dengji_ui": "c b a aa aaa s ss ap sss", "animations_new/start_dengji": "animation animation2;ap sss",
      "animations_new/finish_dengji": " ".join(g + k for g in "c b a aa aaa s ss ap sss".split() for k in ("", "2"))}
SK.update({"animations/%s_flashing" % t: "animation2 animation3 animation4" for t in THEMES})
SK.update({"animations_new/tutorial%d" % i: "" for i in range(1, 7)})
SK.update({"animations_new/" + n: "" for n in "theme3_2 theme3_3 theme3_4 theme4_4 theme5_4 theme7_4".split()})
SECS = {"animations/play_daojishi": 3, "animations_new/fuhuo_quan": 0.6}
for p, spec in SK.items():
    anims, skins, slot, size = (spec.split(";") + ["", "", "", ""])[:4]
    anims, skins = (anims or "animation").split(), skins.split()
    slot, att = (slot or "s a").split()
    size, d = int(size or 80), SECS.get(p, 0.5)
    region = lambda k: {"path": "r%d" % k, "width": size, "height": size}
    sk = {"skeleton": {"spine": "3.6.53", "width": size, "height": size}, "bones": [{"name": "root"}],
          "slots": [{"name": slot, "bone": "root", "attachment": att}],
          "skins": dict([("default", {slot: {att: region(0)}})] + [(s, {slot: {att: region(i + 1)}})
                                                                 for i, s in enumerate(skins)]),
          "animations": {a: {"slots": {slot: {"color": [{"time": 0, "color": "ffffffff"},
                                                        {"time": d, "color": "ffffff40"}]}}} for a in anims}}
    text(p + ".json", json.dumps(sk, separators=(",", ":")) + "\n")
    atlas(p + ".atlas", {"r%d" % k: R(32, 32, colour(p + str(k)), str(k) if k else "") for k in range(len(skins) + 1)},
          34 * (len(skins) + 1))

# ---- bitmap fonts (AngelCode text) from DejaVu Sans Mono, printable ASCII ----
FONTS = {"Hind-Bold_100_1": (100, 1), "Hind-SemiBold_34_1": (34, 1), "jp_regular24": (24, 0), "jp_medium40": (40, 0),
         "jp_medium28": (28, 0), "jp_bold40": (40, 1), "NotoSansJP-Bold_32_1": (32, 1), "semi66new": (66, 1),
         "regular36": (36, 0), "bold48": (48, 1), "medium40": (40, 0), "Hind-SemiBold_54_1": (54, 1),
         "Hind-Bold_80_1": (80, 1)}
for name, (pt, bold) in FONTS.items():
    cw, lh, base = int(pt * 0.61) + 2, int(pt * 1.17) + 1, round(pt * 0.93)
    sw, rows = 16 * cw, 6
    mvg, chars = [], []
    for i, c in enumerate(range(32, 127)):
        x, y = (i % 16) * cw, (i // 16) * lh
        esc = chr(c).replace("\\", "\\\\").replace("'", "\\'")
        mvg.append("text %d,%d '%s'" % (x + 1, y + base, esc))
        w = 0 if c == 32 else cw
        chars.append("char id=%d x=%d y=%d width=%d height=%d xoffset=0 yoffset=0 xadvance=%d"
                     % (c, x, y, w, lh if w else 0, round(pt * 0.602)))
    subprocess.run(["convert", "-size", "%dx%d" % (sw, rows * lh), "xc:none", "-font",
                    DJ + ("DejaVuSansMono-Bold.ttf" if bold else "DejaVuSansMono.ttf"), "-pointsize", str(pt),
                    "-fill", "white", "-draw", "\n".join(mvg), path("font/%s.png" % name)], check=True)
    text("font/%s.fnt" % name,
         'info face="%s" size=%d bold=%d italic=0 charset="" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 '
         'spacing=0,0\ncommon lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0\npage id=0 file="%s.png"\n'
         'chars count=95\n%s\n' % (name, pt, bold, lh, base, sw, rows * lh, name, "\n".join(chars)))
shutil.copy(DJ + "DejaVuSans.ttf", path("font/NotoSansJP-Regular.ttf"))

# ---- sounds (short tones) and menu music ----
SOUNDS = ("JinGuanQia huitan daojishi GuZhang YeQian jiaoxue jiaoxue1 jiaoxue2 DianJi FenShu JieSuan QiPao ShouCang "
          "TanChuang1 TanChuang2 click2 xingxingtie jiangpaitie nogood zhuanshifei diamondcollect").split()
for i, n in enumerate(SOUNDS):
    subprocess.run(["sox", "-n", "-r", "22050", "-c", "1", path("audio/%s.ogg" % n), "synth", "0.15", "sine",
                    str(300 + 60 * i), "fade", "0", "0.15", "0.05"], check=True)
subprocess.run(["sox", "-n", "-r", "22050", "-c", "1", path("gameMusic/dancingbgm.ogg"), "synth", "4", "sine", "262",
                "sine", "330", "remix", "-", "vol", "0.3"], check=True)

# ---- shaders (GLSL ES 2.0, SpriteBatch attributes) ----
VERT = """attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;
void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
"""
PRE = "#ifdef GL_ES\nprecision mediump float;\n#endif\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n" \
      "uniform sampler2D u_texture;\n"
text("shader/font.vert", VERT)
text("shader/font.frag", PRE + """uniform float u_smoothing;
void main() {
    // plain bitmap glyphs; an unset u_smoothing (0) keeps the soft edge
    float s = max(u_smoothing, 0.25);
    vec4 c = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(v_color.rgb * c.rgb, v_color.a * smoothstep(0.5 - s, 0.5 + s, c.a));
}
""")
for n, axis in [("xblur", "vec2(uBlurBufferSize, 0.0)"), ("yblur", "vec2(0.0, uBlurBufferSize)")]:
    text("shader/%s.vert" % n, VERT)
    text("shader/%s.frag" % n, PRE + """uniform float uBlurBufferSize;
void main() {
    vec2 d = %s;
    vec4 sum = texture2D(u_texture, v_texCoords - 2.0 * d) * 0.06 + texture2D(u_texture, v_texCoords - d) * 0.24
        + texture2D(u_texture, v_texCoords) * 0.40 + texture2D(u_texture, v_texCoords + d) * 0.24
        + texture2D(u_texture, v_texCoords + 2.0 * d) * 0.06;
    gl_FragColor = v_color * sum;
}
""" % axis)

#!/usr/bin/env python3
# Stand-in for the game's content server (song charts <dir>/<id>.mc, songs <dir>/<id>.mp3 and
# previews <id>/<id>_2.ogg): serves the folder content/ next to this file.
# Usage: content.py [port]   (default 8765)
import functools
import os
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "content")
handler = functools.partial(SimpleHTTPRequestHandler, directory=root)
ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()

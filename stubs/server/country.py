#!/usr/bin/env python3
# Stand-in for the country-by-IP service that IPUtils.checkCountryFromIp() asks: answers any GET
# with {"ip": caller address, "country": its code} from a small table.
# Usage: country.py [port] [country for 127.0.0.1]   (defaults 8766, US; e.g. JP for Japan)
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8766
TABLE = {"127.0.0.1": sys.argv[2] if len(sys.argv) > 2 else "US", "192.0.2.1": "JP"}
DEFAULT = "US"


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        ip = self.client_address[0]
        body = json.dumps({"ip": ip, "country": TABLE.get(ip, DEFAULT)}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

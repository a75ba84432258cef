#!/usr/bin/env python3
"""Stand-in for the outside resident-lookup API, so that the app can be tried and tested here.

POST /token with the client credentials of residents.json answers {"Token": <a fresh token>};
other credentials get 401. POST /residents with "Authorization: Bearer <a token it issued>" and
{"Username": ...} answers the JSON array of that resident's companies ([] for an unknown one);
without such a token, 401.
Run from the project folder: python3 stubs/lookup_api.py [port]  (8765 is the app's api_url)
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'residents.json')) as data_file:
    DATA = json.load(data_file)
tokens = set()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        auth = self.headers.get('Authorization', '')
        if self.path == '/token' and body == DATA['client']:
            token = secrets.token_hex(16)
            tokens.add(token)
            self.answer(200, {'Token': token})
        elif self.path == '/residents' and auth.startswith('Bearer ') and auth[7:] in tokens:
            self.answer(200, DATA['residents'].get(body.get('Username'), []))
        else:
            self.answer(401, {'Error': 'unauthorized'})

    def answer(self, status, value):
        data = json.dumps(value).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    ThreadingHTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()

#!/usr/bin/env python3
"""Stand-in for the news site's WordPress REST posts endpoint, which can't be had here.

GET /wp-json/wp/v2/posts answers as WordPress does: a JSON array of the "posts" of posts.json
beside this file, newest first, at most per_page of them (1 to 100, 10 by default), each with id,
date, and title, content and excerpt objects whose "rendered" holds HTML.

Start: python3 stubs/news_server.py [PORT]   (listens on 127.0.0.1, port 8080 by default)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

POSTS_FILE = Path(__file__).with_name("posts.json")


def rendered_posts(per_page):
    posts = json.loads(POSTS_FILE.read_text(encoding="utf-8"))["posts"]
    posts.sort(key=lambda post: post["date"], reverse=True)
    return [
        {
            "id": post["id"],
            "date": post["date"],
            "title": {"rendered": post["title"]},
            "content": {"rendered": post["content"]},
            "excerpt": {"rendered": post["excerpt"]},
        }
        for post in posts[:per_page]
    ]


class PostsHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.rstrip("/") != "/wp-json/wp/v2/posts":
            return self.answer(404, {"code": "rest_no_route", "message": "No route was found."})
        try:
            per_page = int(parse_qs(url.query).get("per_page", ["10"])[0])
        except ValueError:
            per_page = 0
        if not 1 <= per_page <= 100:
            return self.answer(400, {"code": "rest_invalid_param", "message": "Invalid parameter(s): per_page"})
        self.answer(200, rendered_posts(per_page))

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), PostsHandler)
    print(f"News stand-in on http://127.0.0.1:{port}/wp-json/wp/v2/posts", flush=True)
    server.serve_forever()

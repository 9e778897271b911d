#!/usr/bin/env python3
"""Stand-in for the book service (iRecoBookService.svc) that the app talks to, which can't be had here.

It serves the GET requests of the app's APIInterface from book.json (languages, the index, the
topics' text, audio and video, change dates) and keeps its own records of devices, one-time codes,
feedback, tokens and downloads in memory. The SMS gateway is replaced by a line on standard output
that carries the code. Usage: python3 stubs/server.py [port] (127.0.0.1, port 8080 by default).
"""
import datetime
import json
import os
import random
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

BOOK = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'book.json'), encoding='utf-8'))
DEVICES = {}    # device id -> name, email, mobile, state, app type, end date, otp, verified, token, language
FEEDBACK = []   # (device id, text)
DOWNLOADS = []  # (device id, file name)
LOCK = threading.Lock()


def today():
    return datetime.date.today().isoformat()


def app_status(device_id):
    """0 unknown, 2 registered but not verified, 1 verified within its end date, 3 end date passed."""
    device = DEVICES.get(device_id)
    if device is None:
        return 0
    if not device['verified']:
        return 2
    return 1 if today() <= device['end_date'] else 3


def status_answer(device_id):
    device = DEVICES.get(device_id)
    return {'AppStatus': app_status(device_id), 'EndDate': device['end_date'] if device else ''}


def name(entry, lang):
    return entry['name'].get(lang) or entry['name'][BOOK['languages'][0]['id']]


def find_subunit(module_id, unit_id, subunit_id):
    for module in BOOK['modules']:
        for unit in module['units']:
            for subunit in unit['subunits']:
                if (module['id'], unit['id'], subunit['id']) == (module_id, unit_id, subunit_id):
                    return subunit
    return None


def check_user_data(a, host):
    user_name, email, mobile, state, device_id, _product, app_type = a[:7]
    # A device keeps the end date of its first registration: registering again never extends the term.
    end_date = DEVICES[device_id]['end_date'] if device_id in DEVICES else \
        (datetime.date.today() + datetime.timedelta(days=BOOK['settings']['term_days'])).isoformat()
    otp = '%06d' % random.randint(0, 999999)
    DEVICES[device_id] = {'name': user_name, 'email': email, 'mobile': mobile, 'state': state, 'app_type': app_type,
                          'end_date': end_date, 'otp': otp, 'verified': False, 'token': None, 'language': None}
    print('SMS to %s: your one-time code is %s' % (mobile, otp), flush=True)
    return status_answer(device_id)


def verify_otp(a, host):
    otp, device_id = a[0], a[1]
    device = DEVICES.get(device_id)
    if device is None:
        return {'Status': False, 'Message': 'This device is not registered'}
    if device['otp'] != otp:
        return {'Status': False, 'Message': 'The code is not the one we sent'}
    device['verified'] = True
    return {'Status': True, 'Message': 'Your device is verified'}


def check_user_exist(a, host):
    return status_answer(a[0])


def languages(a, host):
    data = [{'id': lang['id'], 'lang': lang['name']} for lang in BOOK['languages']]
    return {'data': data, 'totallang': str(len(data))}


def titles(a, host):
    lang = a[1]
    return {'data': [{'Id': m['id'], 'Name': name(m, lang), 'UnitList': [
        {'Id': u['id'], 'Name': name(u, lang), 'SubUnitList': [
            {'Id': s['id'], 'Name': name(s, lang), 'IsTextAvailable': bool(s['text']),
             'IsAudioAvailable': bool(s['audio']), 'IsVideoAvailable': bool(s['video'])}
            for s in u['subunits']]} for u in m['units']]} for m in BOOK['modules']]}


def content(a, host):
    module_id, unit_id, subunit_id, lang = a[0], a[1], a[2], a[5]
    subunit = find_subunit(module_id, unit_id, subunit_id)
    if subunit is None:
        return {'data': '', 'audiodata': [], 'videodata': []}

    def media(files):
        return [{'Name': f, 'URL': 'http://%s/media/%s' % (host, f)} for f in files]
    return {'data': subunit['text'].get(lang) or subunit['text'][BOOK['languages'][0]['id']],
            'audiodata': media(subunit['audio']), 'videodata': media(subunit['video'])}


def update_content(a, host):
    since, lang = a[0], a[2]
    changes = []
    for m in BOOK['modules']:
        if m['changed'] > since:
            changes.append({'Type': 'Module', 'ModuleID': m['id'], 'Name': name(m, lang)})
        for u in m['units']:
            if u['changed'] > since:
                changes.append({'Type': 'Unit', 'ModuleID': m['id'], 'UnitID': u['id'], 'Name': name(u, lang)})
            for s in u['subunits']:
                if s['changed'] > since:
                    changes.append({'Type': 'Subunit', 'ModuleID': m['id'], 'UnitID': u['id'], 'SubUnitID': s['id'],
                                    'Name': name(s, lang)})
    return {'data': changes}


def submit_feedback(a, host):
    device_id, text = a[2], a[3]
    if device_id not in DEVICES:
        return {'Status': False, 'Message': 'This device is not registered'}
    FEEDBACK.append((device_id, text))
    print('Feedback from %s: %s' % (device_id, text), flush=True)
    return {'Status': True, 'Message': 'Thank you for your feedback'}


def save_token(a, host):
    token, lang, device_id = a[0], a[2], a[3]
    if device_id in DEVICES:
        DEVICES[device_id]['token'] = token
        DEVICES[device_id]['language'] = lang
    return status_answer(device_id)


def downloaded_log(a, host):
    DOWNLOADS.append((a[0], a[2]))
    return status_answer(a[0])


def blog_url(a, host):
    if app_status(a[0]) == 1:
        return {'Status': True, 'Message': 'http://%s/blog' % host}
    return {'Status': False, 'Message': 'The service module is open to verified devices within their term'}


ROUTES = {'CheckUserDataN': check_user_data, 'VerifyOTP': verify_otp, 'CheckUserExistN': check_user_exist,
          'GetAllLanguages': languages, 'GetAllTitles': titles, 'GetContent': content,
          'UpdateContent': update_content, 'SubmitFeedback': submit_feedback,
          'SaveRegistrationTokenToDatabase': save_token, 'ContentDownloadedLog': downloaded_log,
          'CheckBlogURL': blog_url}


class Handler(BaseHTTPRequestHandler):
    def send(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = [unquote(p) for p in self.path.split('?')[0].split('/') if p]
        host = self.headers.get('Host', '127.0.0.1')
        if len(parts) == 2 and parts[0] == 'media':
            # A placeholder file of the named medium: its own name repeated, so each file differs.
            return self.send(('%s placeholder\n' % parts[1]).encode() * 64, 'application/octet-stream')
        if parts == ['blog']:
            return self.send(b'<html><body><h1>Interactive service module</h1><p>Ask the workshop.</p></body></html>', 'text/html')
        for i, part in enumerate(parts):
            if part in ROUTES:
                with LOCK:
                    answer = ROUTES[part](parts[i + 1:], host)
                return self.send(json.dumps(answer).encode(), 'application/json')
        self.send_error(404)

    def log_message(self, fmt, *args):
        sys.stderr.write('%s\n' % (fmt % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('Book service stand-in on http://127.0.0.1:%d/iRecoBookService.svc/' % port, flush=True)
    server.serve_forever()

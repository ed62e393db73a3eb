#!/usr/bin/env python3
"""Writes a placeholder PNG of one solid colour: placeholder_png.py OUT.png WIDTH HEIGHT RRGGBB[AA]."""
import struct, sys, zlib


def png(path, w, h, rgba):
    raw = b''.join(b'\0' + bytes(rgba) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


if __name__ == '__main__':
    c = sys.argv[4]
    png(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), bytes.fromhex(c if len(c) == 8 else c + 'ff'))

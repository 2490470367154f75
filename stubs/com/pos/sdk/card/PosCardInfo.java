// Stand-in for PosCardInfo of the POS terminal SDK (card information record; no member is used).
package com.pos.sdk.card;

public class PosCardInfo {
}

/*
 * Runs a fixed straight-line sequence of AND, OR, XOR, AND-NOT and NOT steps over the registers of
 * one CipherState, rewriting many of them in place. The constructor only keeps the CipherState
 * reference, so permute starts from whatever the registers hold when it is called, and any other
 * holder of that object sees the registers exactly as permute leaves them. No shift, addition,
 * branch or index appears, so bit i of every result depends only on bit i of the registers it
 * reads, and each bit position works as an independent lane. Many registers double as scratch
 * space and are overwritten several times, which makes the order of statements part of the result.
 */
package unnamed;

/**
 * Package-private and final, with the CipherState reference as its only field, so every
 * intermediate value of permute lives in that object's registers rather than in locals. Two calls
 * sharing one CipherState must not run at the same time, since each statement reads registers that
 * earlier statements have just written.
 */
final class BitslicePermutation implements Permutation {
    /**
     * Assigned once in the constructor and never replaced; a second call to permute starts from
     * the values the first call left behind, not from a fresh state.
     */
    private final CipherState state;

    /**
     * Keeps the reference without copying or checking it; a null argument only shows up as a
     * NullPointerException at the first register access in permute.
     */
    BitslicePermutation(final CipherState cipherState) {
        state = cipherState;
    }

    // Bitsliced boolean network over the shared state registers; the byte arrays are not read here.
    @Override
    public final void permute(final byte[] input, final byte[] output) {
        // Worked example with four-bit values: r26 = 1100 and r66 = 1010 give 1000; XOR with r139
        // = 0110 gives 1110; OR with r42 = 0001 gives 1111; AND with the complement of r124 = 0101
        // keeps 1010. Each bit column is computed on its own, with no carry between columns.
        state.r1 = state.r26 & state.r66;
        state.r1 = state.r139 ^ state.r1;
        state.r1 = state.r1 | state.r42;
        state.r1 = state.r1 & ~state.r124;
        // The term r26 & ~r4 is built here and again a few steps below into r138, because r177 is
        // folded with r50 on the very next step and no longer holds the bare term.
        state.r177 = state.r26 & ~state.r4;
        state.r177 = state.r50 ^ state.r177;
        // Steps of the form x = y ^ x keep the previous contents of x as one term, unlike plain
        // assignments, which drop the old value; r1 is then combined with this updated r144, so
        // the two steps must stay in this order.
        state.r144 = state.r177 ^ state.r144;
        state.r1 = state.r144 ^ state.r1;
        // The right-hand side is evaluated before the store, so this AND uses the incoming r181;
        // the same holds wherever a register appears on both sides of a step.
        state.r181 = state.r26 & ~state.r181;
        state.r181 = state.r184 ^ state.r181;
        state.r138 = state.r181 ^ state.r138;
        state.r174 = state.r138 ^ state.r174;
        state.r138 = state.r26 & ~state.r4;
        state.r138 = state.r66 ^ state.r138;
        state.r100 = state.r138 ^ state.r100;
        state.r148 = state.r100 ^ state.r148;
        state.r100 = state.r26 & ~state.r50;
        state.r44 = state.r100 ^ state.r44;
        state.r64 = state.r44 ^ state.r64;
        // r139 is overwritten only now, after its incoming value was read when r1 was formed at
        // the top; moving this assignment earlier would change r1.
        state.r139 = state.r26 & state.r139;
        state.r139 = state.r180 ^ state.r139;
        state.r168 = state.r139 ^ state.r168;
        state.r139 = state.r42 & state.r139;
        state.r139 = state.r71 ^ state.r139;
        // r168 has just been updated from r139, and r186 finally absorbs that updated r168, so the
        // r139 chain must finish before the r186 chain ends.
        state.r186 = state.r186 ^ state.r26;
        state.r186 = state.r42 & ~state.r186;
        state.r186 = state.r127 ^ state.r186;
        state.r186 = state.r124 | state.r186;
        state.r186 = state.r168 ^ state.r186;
        // Four chained XOR-in steps: afterwards r5 equals its old value XOR the old r82, r101,
        // r128 and r122. Per bit, old values 1, 0, 1, 1, 0 for r5, r82, r101, r128, r122 give
        // 1^0^1^1^0 = 1. The intermediate r82, r101 and r128 are overwritten right below, so only
        // r5 carries this sum forward.
        state.r128 = state.r122 ^ state.r128;
        state.r101 = state.r128 ^ state.r101;
        state.r82 = state.r101 ^ state.r82;
        state.r5 = state.r82 ^ state.r5;
        // From here r5, r21, r37 and r29 are combined into many masks, with r82, r101 and r128
        // reused as scratch; their XOR-chain contents are not read again.
        state.r82 = state.r21 | state.r5;
        state.r101 = state.r37 | state.r82;
        state.r128 = state.r82 & ~state.r21;
        state.r82 = state.r82 & ~state.r37;
        state.r82 = state.r5 ^ state.r82;
        state.r122 = state.r5 & state.r21;
        // r37 | r122 is formed three times, into r168, r128 and r71, because r168 and r128 are
        // each rewritten on the following step; sharing one register would hand the later steps an
        // already-modified value.
        state.r168 = state.r37 | state.r122;
        state.r168 = state.r128 ^ state.r168;
        state.r165 = state.r168 ^ state.r165;
        state.r128 = state.r37 | state.r122;
        state.r128 = state.r122 ^ state.r128;
        state.r127 = state.r122 & ~state.r37;
        state.r71 = state.r37 | state.r122;
        state.r71 = state.r29 & state.r71;
        state.r180 = state.r122 & ~state.r37;
        // r122 ^ (r122 & ~r37) reduces to r122 & r37: where r122 is 1 and r37 is 0 both terms are
        // 1 and cancel, and where both are 1 only r122 survives. r127 keeps the unreduced r122 &
        // ~r37.
        state.r180 = state.r122 ^ state.r180;
        state.r180 = state.r29 & ~state.r180;
        // r122 is reused only after every read of its earlier r5 & r21 value is done; from here it
        // holds r154 & ~r5.
        state.r122 = state.r154 & ~state.r5;
        state.r49 = state.r122 ^ state.r49;
        state.r49 = state.r121 | state.r49;
        state.r44 = state.r33 & ~state.r122;
        state.r44 = state.r122 ^ state.r44;
        state.r44 = state.r44 & ~state.r121;
        state.r100 = state.r33 & ~state.r122;
        state.r100 = state.r5 ^ state.r100;
        state.r49 = state.r100 ^ state.r49;
        // The same r33 & ~r122 is built a third time because r100 was just consumed into r49. This
        // copy is not touched again until r91 is XORed into it, so it is held across the whole
        // r149 block below.
        state.r100 = state.r33 & ~state.r122;
        state.r138 = state.r5 | state.r122;
        state.r66 = state.r138 & ~state.r121;
        state.r28 = state.r138 ^ state.r28;
        state.r181 = state.r138 ^ state.r33;
        state.r138 = state.r33 & state.r138;
        state.r138 = state.r122 ^ state.r138;
        state.r184 = state.r138 & ~state.r121;
        state.r144 = state.r33 & ~state.r5;
        state.r177 = state.r121 | state.r144;
        state.r177 = state.r181 ^ state.r177;
        state.r177 = state.r51 | state.r177;
        // r181 is reused for r5 ^ r21 and feeds six of the following steps; it must not change
        // until the last of them, where r127 absorbs it.
        state.r181 = state.r5 ^ state.r21;
        state.r52 = state.r181 & ~state.r37;
        state.r52 = state.r5 ^ state.r52;
        state.r166 = state.r29 & ~state.r181;
        state.r166 = state.r82 ^ state.r166;
        state.r166 = state.r84 & ~state.r166;
        state.r101 = state.r181 ^ state.r101;
        state.r101 = state.r29 & ~state.r101;
        state.r101 = state.r52 ^ state.r101;
        state.r52 = state.r181 & ~state.r37;
        state.r52 = state.r21 ^ state.r52;
        state.r82 = state.r29 & ~state.r52;
        state.r82 = state.r5 ^ state.r82;
        // Steps shaped as mask & x followed by y ^ (that) bring x into the result only in bit
        // columns where the mask is 1. Here r84 = 0110, x = 0101 and r165 = 0011 give 0011 ^ 0100
        // = 0111.
        state.r82 = state.r84 & state.r82;
        state.r82 = state.r165 ^ state.r82;
        state.r52 = state.r29 & ~state.r52;
        state.r52 = state.r128 ^ state.r52;
        state.r52 = state.r84 & ~state.r52;
        state.r128 = state.r29 & ~state.r181;
        state.r128 = state.r168 ^ state.r128;
        state.r128 = state.r84 & state.r128;
        state.r128 = state.r101 ^ state.r128;
        // r101 takes r121 | r128 before r128 itself is narrowed to r128 & r121; swapping the two
        // steps would make r101 see the narrowed value.
        state.r101 = state.r121 | state.r128;
        state.r128 = state.r128 & state.r121;
        state.r127 = state.r181 ^ state.r127;
        state.r180 = state.r127 ^ state.r180;
        state.r166 = state.r180 ^ state.r166;
        // r166 feeds both its OR with r121 here and its AND with r121 a few steps below. The OR
        // result survives only inside r108, because r180 is then overwritten with r93 ^ r108, so
        // r108 must be updated before that step reads it.
        state.r180 = state.r121 | state.r166;
        state.r180 = state.r82 ^ state.r180;
        state.r108 = state.r180 ^ state.r108;
        state.r180 = state.r93 ^ state.r108;
        state.r166 = state.r121 & state.r166;
        state.r166 = state.r82 ^ state.r166;
        state.r164 = state.r166 ^ state.r164;
        // r131 is read into r119 before it is reused for r38 & r164, and r119 itself is reused for
        // r164 ^ r38 once r41 has absorbed it.
        state.r119 = state.r164 & state.r119;
        state.r119 = state.r131 ^ state.r119;
        state.r41 = state.r119 ^ state.r41;
        state.r119 = state.r164 ^ state.r38;
        state.r131 = state.r38 & state.r164;
        // r6 and r58 are each read once in their incoming form, masked by r164 and passed into r84
        // or r31, and only then overwritten, r6 with r38 & ~r164 and r58 with r38 & r164.
        state.r6 = state.r164 & ~state.r6;
        state.r6 = state.r173 ^ state.r6;
        state.r84 = state.r6 ^ state.r84;
        state.r6 = state.r38 & ~state.r164;
        state.r173 = state.r38 & ~state.r164;
        state.r58 = state.r164 & ~state.r58;
        state.r58 = state.r172 ^ state.r58;
        state.r31 = state.r58 ^ state.r31;
        state.r58 = state.r38 & state.r164;
        // Unlike r6 and r58, r83 keeps its new value: it is masked by the complement of r164,
        // mixed with the same r172 that fed r31, and then with r154.
        state.r83 = state.r83 & ~state.r164;
        state.r83 = state.r172 ^ state.r83;
        state.r83 = state.r83 ^ state.r154;
        state.r71 = state.r127 ^ state.r71;
        state.r52 = state.r71 ^ state.r52;
        state.r101 = state.r52 ^ state.r101;
        state.r34 = state.r101 ^ state.r34;
        // r34 gates three XOR-ins in a row, into r161, r7 and r47. Where r34 is 0 the target gains
        // r68, r186 or r74 alone; where r34 is 1 it also gains r148, r174 or the complement of
        // r64.
        state.r148 = state.r34 & state.r148;
        state.r148 = state.r68 ^ state.r148;
        state.r161 = state.r148 ^ state.r161;
        state.r174 = state.r34 & state.r174;
        state.r174 = state.r186 ^ state.r174;
        state.r7 = state.r174 ^ state.r7;
        state.r64 = state.r34 & ~state.r64;
        state.r64 = state.r74 ^ state.r64;
        state.r47 = state.r64 ^ state.r47;
        // The same r47 & r31 is copied into four registers because each copy later takes a
        // different XOR term: r186 gets r39, r74 gets r167, r174 gets r100 and r64 gets r155.
        state.r64 = state.r47 & state.r31;
        state.r74 = state.r47 & state.r31;
        state.r174 = state.r47 & state.r31;
        state.r186 = state.r47 & state.r31;
        // r1 still holds the value formed at the top of the method, as nothing has written it
        // since; here it passes into r21, and the updated r21 is then OR-ed with r84.
        state.r139 = state.r34 & ~state.r139;
        state.r139 = state.r1 ^ state.r139;
        state.r21 = state.r139 ^ state.r21;
        state.r139 = state.r84 | state.r21;
        // r149 gains r52 ^ r128 and then steers the next block: most steps there mask a register
        // by r149 or its complement, XOR in a partner, and then OR with r2 or mask by r2 or its
        // complement.
        state.r128 = state.r52 ^ state.r128;
        state.r149 = state.r128 ^ state.r149;
        // r114, r60, r56, r167 and r183 are each read in their incoming form and masked by r149 in
        // the same step, so their contents before this block matter as inputs.
        state.r114 = state.r114 & state.r149;
        state.r114 = state.r171 ^ state.r114;
        state.r60 = state.r60 & state.r149;
        // r97 is read three times in its incoming form, here, into r167 and in its own masked
        // update, before it is replaced by r149 & ~r24.
        state.r60 = state.r97 ^ state.r60;
        state.r60 = state.r60 & ~state.r2;
        state.r60 = state.r114 ^ state.r60;
        state.r114 = state.r149 & ~state.r81;
        state.r114 = state.r175 ^ state.r114;
        state.r114 = state.r114 | state.r2;
        state.r175 = state.r149 & ~state.r142;
        state.r175 = state.r19 ^ state.r175;
        state.r175 = state.r175 | state.r2;
        state.r94 = state.r149 & ~state.r94;
        state.r94 = state.r142 ^ state.r94;
        state.r94 = state.r2 & state.r94;
        state.r56 = state.r56 & state.r149;
        state.r56 = state.r40 ^ state.r56;
        // r171 is OR-ed with r149 only after its incoming value has gone into r114, and the new
        // r171 then feeds both r114 and r94.
        state.r171 = state.r149 | state.r171;
        state.r171 = state.r81 ^ state.r171;
        state.r114 = state.r171 ^ state.r114;
        state.r94 = state.r171 ^ state.r94;
        state.r102 = state.r102 ^ state.r149;
        state.r175 = state.r102 ^ state.r175;
        state.r167 = state.r149 & state.r167;
        state.r167 = state.r97 ^ state.r167;
        state.r167 = state.r167 | state.r2;
        state.r167 = state.r56 ^ state.r167;
        state.r56 = state.r19 & ~state.r149;
        state.r56 = state.r2 | state.r56;
        state.r97 = state.r149 & ~state.r97;
        state.r97 = state.r95 ^ state.r97;
        state.r56 = state.r97 ^ state.r56;
        state.r97 = state.r149 & ~state.r24;
        state.r97 = state.r72 ^ state.r97;
        state.r97 = state.r97 & ~state.r2;
        // r19 was read unchanged into r175 and r56 above; only now does it take r19 ^ r149, which
        // is then combined into r97.
        state.r19 = state.r19 ^ state.r149;
        state.r97 = state.r19 ^ state.r97;
        state.r136 = state.r149 & ~state.r136;
        state.r136 = state.r158 ^ state.r136;
        state.r136 = state.r2 | state.r136;
        state.r183 = state.r149 & state.r183;
        state.r183 = state.r185 ^ state.r183;
        state.r136 = state.r183 ^ state.r136;
        // r33 & ~r5 is built into both r183 and r185, the same value r144 received earlier; the
        // copy in r183 stays untouched until r91 is XORed into it much further down.
        state.r183 = state.r33 & ~state.r5;
        state.r185 = state.r33 & ~state.r5;
        state.r185 = state.r122 ^ state.r185;
        state.r185 = state.r185 & ~state.r121;
        // r158 serves twice: first as r154 | r5, whose complement masks r33 into r19, r72 and
        // r122, and then, once those are built, as r154 & r5.
        state.r158 = state.r154 | state.r5;
        state.r19 = state.r33 & ~state.r158;
        state.r72 = state.r33 & ~state.r158;
        state.r72 = state.r122 ^ state.r72;
        state.r122 = state.r33 & ~state.r158;
        state.r122 = state.r158 ^ state.r122;
        state.r158 = state.r154 & state.r5;
        // r95 is r5 with the r154 bits cleared, so r5 & ~r95 below reduces to r5 & r154, the value
        // r158 now holds. For r5 = 1, r154 = 1: r95 = 0 and 1 & ~0 = 1; for r5 = 1, r154 = 0: r95
        // = 1 and 1 & ~1 = 0.
        state.r95 = state.r5 & ~state.r154;
        state.r185 = state.r95 ^ state.r185;
        state.r185 = state.r51 | state.r185;
        state.r185 = state.r49 ^ state.r185;
        state.r49 = state.r33 & ~state.r95;
        state.r49 = state.r95 ^ state.r49;
        state.r49 = state.r121 & ~state.r49;
        state.r49 = state.r144 ^ state.r49;
        state.r49 = state.r51 | state.r49;
        state.r144 = state.r5 & ~state.r95;
        state.r102 = state.r121 | state.r144;
        state.r91 = state.r144 ^ state.r91;
        state.r177 = state.r91 ^ state.r177;
        // r95 ^ (r33 & r95) leaves r95 & ~r33, because the XOR clears exactly the bits the AND
        // found set in both.
        state.r91 = state.r33 & state.r95;
        state.r91 = state.r95 ^ state.r91;
        state.r171 = state.r91 & state.r121;
        state.r171 = state.r144 ^ state.r171;
        state.r171 = state.r51 | state.r171;
        state.r66 = state.r91 ^ state.r66;
        state.r66 = state.r51 | state.r66;
        state.r144 = state.r121 | state.r91;
        state.r144 = state.r138 ^ state.r144;
        state.r171 = state.r144 ^ state.r171;
        state.r102 = state.r91 ^ state.r102;
        state.r102 = state.r102 & ~state.r51;
        // r91 takes r154 ^ r5 and keeps it to the end of the method; r100, r19, r183, r44 and r166
        // read it, and the last statement masks it by the complement of r33.
        state.r91 = state.r154 ^ state.r5;
        state.r100 = state.r91 ^ state.r100;
        state.r100 = state.r100 & ~state.r121;
        state.r100 = state.r122 ^ state.r100;
        state.r102 = state.r100 ^ state.r102;
        // r123 gates r102 before it enters r135; where r123 is 0, only r171 is XORed into r135.
        state.r102 = state.r123 & ~state.r102;
        state.r102 = state.r171 ^ state.r102;
        state.r135 = state.r102 ^ state.r135;
        // r26, r10, r135 and r34 keep their values through this whole block, so every step here
        // combines the same inputs; the partial results are mostly consumed within a few steps,
        // which is why scratch registers are reused so quickly.
        state.r102 = state.r26 & state.r135;
        state.r102 = state.r102 & ~state.r34;
        state.r102 = state.r105 | state.r102;
        state.r171 = state.r10 ^ state.r135;
        state.r100 = state.r26 & state.r171;
        state.r122 = state.r171 ^ state.r26;
        state.r144 = state.r10 & ~state.r135;
        state.r138 = state.r26 & state.r144;
        state.r138 = state.r10 ^ state.r138;
        state.r81 = state.r138 | state.r34;
        state.r81 = state.r10 ^ state.r81;
        state.r81 = state.r105 | state.r81;
        state.r142 = state.r26 & state.r144;
        state.r128 = state.r34 & ~state.r142;
        state.r128 = state.r10 ^ state.r128;
        state.r52 = state.r34 & ~state.r142;
        state.r52 = state.r171 ^ state.r52;
        state.r142 = state.r34 & state.r142;
        state.r142 = state.r26 ^ state.r142;
        state.r142 = state.r142 & ~state.r105;
        state.r142 = state.r52 ^ state.r142;
        state.r52 = state.r26 & ~state.r144;
        state.r52 = state.r135 ^ state.r52;
        // r135 ^ (r26 & ~r135) equals r135 | r26, since the second term can be 1 only where r135
        // is 0. r148 and the later r1 step both start from this value masked by the complement of
        // r34, so r148 must read r1 before r1 is narrowed.
        state.r1 = state.r26 & ~state.r135;
        state.r1 = state.r135 ^ state.r1;
        state.r148 = state.r1 & ~state.r34;
        state.r148 = state.r26 ^ state.r148;
        state.r148 = state.r105 | state.r148;
        state.r1 = state.r1 & ~state.r34;
        state.r175 = state.r135 & ~state.r175;
        state.r175 = state.r94 ^ state.r175;
        // r37 gains r94 ^ (r135 & ~r175) and is then paired with r7: r37 & ~(r7 & r37) works out
        // to r37 & ~r7, the same as r101, and (r7 | r37) & ~r37 works out to r7 & ~r37, the same
        // as r172.
        state.r37 = state.r175 ^ state.r37;
        state.r175 = state.r7 ^ state.r37;
        state.r94 = state.r7 & state.r37;
        state.r68 = state.r37 & ~state.r94;
        state.r101 = state.r37 & ~state.r7;
        state.r71 = state.r7 | state.r37;
        state.r127 = state.r71 & ~state.r37;
        state.r172 = state.r7 & ~state.r37;
        state.r167 = state.r135 & ~state.r167;
        state.r167 = state.r114 ^ state.r167;
        state.r89 = state.r167 ^ state.r89;
        state.r167 = state.r135 & state.r10;
        state.r167 = state.r26 & state.r167;
        state.r167 = state.r144 ^ state.r167;
        state.r167 = state.r34 & state.r167;
        // r114 is reused for r10 | r135 and read four times, the last when r97 is formed from it
        // much further down, so it must not be reassigned in between.
        state.r114 = state.r10 | state.r135;
        state.r166 = state.r26 & ~state.r114;
        state.r166 = state.r144 ^ state.r166;
        state.r166 = state.r166 & ~state.r34;
        state.r144 = state.r114 ^ state.r26;
        state.r167 = state.r144 ^ state.r167;
        state.r81 = state.r167 ^ state.r81;
        state.r100 = state.r114 ^ state.r100;
        state.r100 = state.r100 | state.r34;
        state.r100 = state.r138 ^ state.r100;
        state.r60 = state.r135 & ~state.r60;
        state.r60 = state.r136 ^ state.r60;
        state.r67 = state.r60 ^ state.r67;
        // r60 is reused right after its previous value reached r67; the complement of r26 & ~r135
        // is then masked by r34.
        state.r60 = state.r26 & ~state.r135;
        state.r60 = state.r34 & ~state.r60;
        state.r136 = state.r26 & state.r135;
        state.r136 = state.r171 ^ state.r136;
        state.r136 = state.r136 | state.r34;
        state.r136 = state.r10 ^ state.r136;
        state.r136 = state.r136 & ~state.r105;
        state.r136 = state.r100 ^ state.r136;
        // r134 gains r81 ^ (r2 & ~r136); where r2 is 0 only r81 is added.
        state.r136 = state.r2 & ~state.r136;
        state.r136 = state.r81 ^ state.r136;
        state.r134 = state.r136 ^ state.r134;
        state.r97 = state.r135 & ~state.r97;
        state.r97 = state.r56 ^ state.r97;
        state.r15 = state.r97 ^ state.r15;
        // r135 & ~(r135 & ~r10) reduces to r135 & r10, so r56 starts from the same bits r167 took
        // a few steps above.
        state.r97 = state.r135 & ~state.r10;
        state.r56 = state.r135 & ~state.r97;
        state.r56 = state.r34 & ~state.r56;
        state.r56 = state.r105 | state.r56;
        state.r56 = state.r128 ^ state.r56;
        state.r56 = state.r2 & ~state.r56;
        state.r1 = state.r97 ^ state.r1;
        state.r1 = state.r105 | state.r1;
        state.r1 = state.r166 ^ state.r1;
        state.r1 = state.r2 & state.r1;
        state.r1 = state.r142 ^ state.r1;
        state.r39 = state.r1 ^ state.r39;
        // From r39 onward, r39, r31, r47, r89 and r7 build values that are held until r63 is
        // known; each sits in its own register because the later r63 steps pair them two at a
        // time.
        state.r1 = state.r39 & state.r31;
        state.r142 = state.r47 & state.r1;
        state.r142 = state.r39 ^ state.r142;
        state.r142 = state.r89 & ~state.r142;
        state.r166 = state.r47 & state.r1;
        state.r128 = state.r47 & ~state.r39;
        state.r128 = state.r31 ^ state.r128;
        state.r128 = state.r128 | state.r89;
        // r7 & ~(r39 & r7) is r7 & ~r39, the same value r1 receives further down, while r171 holds
        // the mirror value r39 & ~r7.
        state.r136 = state.r39 & state.r7;
        state.r81 = state.r7 & ~state.r136;
        state.r186 = state.r39 ^ state.r186;
        state.r100 = state.r47 & ~state.r39;
        state.r171 = state.r39 & ~state.r7;
        state.r167 = state.r31 ^ state.r39;
        state.r144 = state.r47 & ~state.r167;
        state.r144 = state.r31 ^ state.r144;
        state.r144 = state.r89 & state.r144;
        state.r144 = state.r39 ^ state.r144;
        state.r82 = state.r47 & ~state.r167;
        state.r82 = state.r1 ^ state.r82;
        state.r82 = state.r82 & ~state.r89;
        state.r181 = state.r47 & state.r167;
        state.r168 = state.r47 & state.r167;
        state.r74 = state.r167 ^ state.r74;
        state.r74 = state.r74 & ~state.r89;
        state.r165 = state.r47 & ~state.r167;
        state.r176 = state.r39 & state.r15;
        // r182 starts as r31 | r39 and is read into r100 before being masked by the complement of
        // r47 and XORed with r1; r74 takes that result before r182 is masked again by r89.
        state.r182 = state.r31 | state.r39;
        state.r100 = state.r182 ^ state.r100;
        state.r111 = state.r100 | state.r89;
        state.r111 = state.r168 ^ state.r111;
        state.r142 = state.r100 ^ state.r142;
        state.r182 = state.r47 & ~state.r182;
        state.r182 = state.r1 ^ state.r182;
        state.r74 = state.r182 ^ state.r74;
        state.r182 = state.r89 & state.r182;
        // r1 is reused only after its last read as r39 & r31, in r182.
        state.r1 = state.r7 & ~state.r39;
        state.r100 = state.r31 & ~state.r39;
        state.r181 = state.r100 ^ state.r181;
        state.r128 = state.r181 ^ state.r128;
        state.r181 = state.r100 | state.r89;
        state.r178 = state.r47 & ~state.r100;
        state.r174 = state.r100 ^ state.r174;
        state.r99 = state.r174 & ~state.r89;
        state.r99 = state.r186 ^ state.r99;
        state.r174 = state.r174 & ~state.r89;
        state.r174 = state.r31 ^ state.r174;
        // r100 is widened to r100 | r39 only after r181, r178 and r174 have read its narrower r31
        // & ~r39 value.
        state.r100 = state.r100 | state.r39;
        state.r163 = state.r47 & state.r100;
        state.r163 = state.r163 & ~state.r89;
        state.r165 = state.r100 ^ state.r165;
        state.r165 = state.r89 & state.r165;
        state.r165 = state.r168 ^ state.r165;
        state.r168 = state.r47 & state.r100;
        state.r168 = state.r100 ^ state.r168;
        state.r168 = state.r168 & ~state.r89;
        state.r168 = state.r186 ^ state.r168;
        // (r39 | r7) with the r7 bits cleared is r39 & ~r7 again, so r100 here matches r171; r113
        // then ORs it with r15.
        state.r186 = state.r39 | state.r7;
        state.r100 = state.r186 & ~state.r7;
        state.r113 = state.r15 | state.r100;
        state.r155 = state.r39 & ~state.r31;
        state.r166 = state.r155 ^ state.r166;
        state.r182 = state.r166 ^ state.r182;
        state.r166 = state.r166 & ~state.r89;
        state.r166 = state.r39 ^ state.r166;
        state.r178 = state.r155 ^ state.r178;
        state.r181 = state.r178 ^ state.r181;
        state.r178 = state.r47 & state.r155;
        state.r178 = state.r167 ^ state.r178;
        state.r163 = state.r178 ^ state.r163;
        state.r64 = state.r155 ^ state.r64;
        state.r178 = state.r64 & ~state.r89;
        state.r178 = state.r155 ^ state.r178;
        state.r64 = state.r64 & ~state.r89;
        state.r64 = state.r47 ^ state.r64;
        // r155 is reused for r39 ^ r7 after its last read as r39 & ~r31, into r178.
        state.r155 = state.r39 ^ state.r7;
        state.r167 = state.r26 & state.r97;
        state.r60 = state.r167 ^ state.r60;
        state.r60 = state.r60 & ~state.r105;
        state.r167 = state.r34 & ~state.r97;
        state.r167 = state.r122 ^ state.r167;
        state.r60 = state.r167 ^ state.r60;
        // r56 takes two separate XOR-ins, r60 here and r33 next, so it ends up as its masked value
        // XOR r60 XOR r33.
        state.r56 = state.r60 ^ state.r56;
        state.r56 = state.r56 ^ state.r33;
        state.r97 = state.r26 & ~state.r97;
        state.r97 = state.r114 ^ state.r97;
        state.r114 = state.r34 & ~state.r97;
        state.r114 = state.r52 ^ state.r114;
        state.r148 = state.r114 ^ state.r148;
        state.r148 = state.r2 & ~state.r148;
        state.r97 = state.r34 & state.r97;
        state.r97 = state.r138 ^ state.r97;
        state.r102 = state.r97 ^ state.r102;
        state.r148 = state.r102 ^ state.r148;
        // r45 gains the r148 result; then r148 and r102 are both reset to r7 & r45, and r127 is
        // masked by the complement of r45, so r45 must be final before these three steps.
        state.r45 = state.r148 ^ state.r45;
        state.r148 = state.r7 & state.r45;
        state.r102 = state.r7 & state.r45;
        state.r127 = state.r45 & ~state.r127;
        state.r19 = state.r91 ^ state.r19;
        state.r184 = state.r19 ^ state.r184;
        state.r183 = state.r91 ^ state.r183;
        state.r44 = state.r183 ^ state.r44;
        state.r49 = state.r44 ^ state.r49;
        state.r44 = state.r33 & ~state.r91;
        state.r44 = state.r154 ^ state.r44;
        state.r44 = state.r44 & ~state.r51;
        state.r44 = state.r72 ^ state.r44;
        state.r44 = state.r123 & ~state.r44;
        state.r44 = state.r49 ^ state.r44;
        state.r20 = state.r44 ^ state.r20;
        // (r4 | r20) & ~r4 leaves r20 & ~r4. With r4 = 0011 and r20 = 0101: 0111 & 1100 = 0100,
        // equal to 0101 & 1100. The same value is formed again directly into r44 further down once
        // this copy is consumed.
        state.r44 = state.r4 | state.r20;
        state.r44 = state.r44 & ~state.r4;
        // r36 | r44 is copied into r49, r72, r154 and r183, and each copy then meets a different
        // term: r4, the r20 & ~r4 bits, r97, and for r183 the r140 & ~r49 mask.
        state.r49 = state.r36 | state.r44;
        state.r49 = state.r4 ^ state.r49;
        state.r72 = state.r36 | state.r44;
        state.r154 = state.r36 | state.r44;
        state.r183 = state.r36 | state.r44;
        state.r19 = state.r4 & ~state.r20;
        state.r19 = state.r19 & ~state.r36;
        state.r19 = state.r44 ^ state.r19;
        state.r19 = state.r140 & ~state.r19;
        state.r44 = state.r20 & state.r4;
        state.r97 = state.r4 & ~state.r44;
        state.r138 = state.r36 | state.r97;
        state.r138 = state.r44 ^ state.r138;
        state.r44 = state.r20 & ~state.r4;
        state.r72 = state.r44 ^ state.r72;
        state.r72 = state.r140 & ~state.r72;
        state.r114 = state.r44 & ~state.r36;
        state.r114 = state.r140 & ~state.r114;
        state.r44 = state.r44 & ~state.r36;
        state.r44 = state.r97 ^ state.r44;
        state.r72 = state.r44 ^ state.r72;
        state.r114 = state.r44 ^ state.r114;
        state.r44 = state.r140 & state.r20;
        // r97 is reused for r20 ^ r4; r36 | r97 is built twice into r49 because the first copy is
        // consumed by r19 before the second is needed.
        state.r97 = state.r20 ^ state.r4;
        state.r154 = state.r97 ^ state.r154;
        state.r44 = state.r154 ^ state.r44;
        state.r154 = state.r140 & state.r97;
        state.r154 = state.r49 ^ state.r154;
        state.r154 = state.r154 & state.r12;
        state.r49 = state.r36 | state.r97;
        state.r49 = state.r20 ^ state.r49;
        state.r19 = state.r49 ^ state.r19;
        state.r154 = state.r19 ^ state.r154;
        // r19 takes the bits set in r124 but clear in r154, and r154 keeps the bits set in it but
        // clear in r124, so the two results never share a set bit; r19 must read r154 before r154
        // is narrowed.
        state.r19 = state.r124 & ~state.r154;
        state.r154 = state.r154 & ~state.r124;
        state.r49 = state.r36 | state.r97;
        state.r49 = state.r4 ^ state.r49;
        state.r52 = state.r140 & ~state.r49;
        state.r52 = state.r183 ^ state.r52;
        state.r52 = state.r12 & state.r52;
        state.r52 = state.r72 ^ state.r52;
        state.r19 = state.r52 ^ state.r19;
        // r63 gains r19 and then gates eight pairs built in the r39 block: each step masks one
        // value by r63 or its complement and XORs in its partner, so where r63 is 0 the result is
        // the partner alone.
        state.r63 = state.r19 ^ state.r63;
        state.r178 = state.r63 & state.r178;
        state.r178 = state.r166 ^ state.r178;
        state.r142 = state.r63 & state.r142;
        state.r142 = state.r181 ^ state.r142;
        state.r99 = state.r63 & ~state.r99;
        state.r99 = state.r168 ^ state.r99;
        state.r174 = state.r63 & ~state.r174;
        state.r174 = state.r163 ^ state.r174;
        state.r82 = state.r63 & ~state.r82;
        state.r82 = state.r74 ^ state.r82;
        state.r111 = state.r63 & state.r111;
        state.r111 = state.r165 ^ state.r111;
        state.r182 = state.r63 & ~state.r182;
        state.r182 = state.r128 ^ state.r182;
        state.r64 = state.r63 & state.r64;
        state.r64 = state.r144 ^ state.r64;
        state.r154 = state.r52 ^ state.r154;
        state.r53 = state.r154 ^ state.r53;
        state.r49 = state.r140 & ~state.r49;
        state.r49 = state.r4 ^ state.r49;
        state.r49 = state.r12 & ~state.r49;
        state.r49 = state.r44 ^ state.r49;
        state.r97 = state.r140 & state.r97;
        state.r97 = state.r138 ^ state.r97;
        state.r97 = state.r12 & state.r97;
        state.r97 = state.r114 ^ state.r97;
        // r124 splits r97: the r124 bits clear in r97 reach r11 through r114, and r97 keeps only
        // its bits clear in r124 before gaining r49 and r123.
        state.r114 = state.r124 & ~state.r97;
        state.r114 = state.r49 ^ state.r114;
        state.r11 = state.r114 ^ state.r11;
        state.r114 = state.r11 & ~state.r41;
        state.r114 = state.r41 ^ state.r114;
        // r11 & r41 lands in both r138 and r44; r41 ^ (r11 & r41) then leaves r44 = r41 & ~r11,
        // which r154 and the next r44 step mask by the complement of r134.
        state.r138 = state.r11 & state.r41;
        state.r44 = state.r11 & state.r41;
        state.r44 = state.r41 ^ state.r44;
        state.r154 = state.r44 & ~state.r134;
        state.r154 = state.r138 ^ state.r154;
        state.r44 = state.r44 & ~state.r134;
        state.r138 = state.r11 & ~state.r41;
        state.r97 = state.r97 & ~state.r124;
        state.r97 = state.r49 ^ state.r97;
        state.r97 = state.r97 ^ state.r123;
        // With r49 = r97 & ~r83, r49 | r83 equals r97 | r83, the same value r144 takes next; r128
        // and r165 both start as r67 | r144 and take different terms later.
        state.r49 = state.r97 & ~state.r83;
        state.r52 = state.r49 | state.r83;
        state.r144 = state.r97 | state.r83;
        state.r128 = state.r67 | state.r144;
        state.r165 = state.r67 | state.r144;
        state.r74 = state.r97 ^ state.r83;
        state.r163 = state.r83 & state.r97;
        state.r168 = state.r83 & ~state.r97;
        state.r165 = state.r168 ^ state.r165;
        state.r181 = state.r83 & ~state.r168;
        state.r166 = state.r33 & state.r91;
        state.r166 = state.r158 ^ state.r166;
        state.r125 = state.r166 ^ state.r125;
        state.r125 = state.r125 & ~state.r51;
        state.r125 = state.r184 ^ state.r125;
        state.r125 = state.r123 & state.r125;
        state.r125 = state.r185 ^ state.r125;
        // r132 gains r185 ^ (r123 & r125) and from here acts as the main mask: many steps take
        // r132 or its complement with a partner, XOR in another register, and OR with r30 or r38.
        state.r132 = state.r125 ^ state.r132;
        // r0 is read here in its incoming form, and that same incoming r0 is read again when it is
        // masked by r132 much further down, since nothing writes r0 in between.
        state.r125 = state.r0 ^ state.r132;
        state.r185 = state.r36 | state.r132;
        state.r184 = state.r132 & ~state.r48;
        state.r184 = state.r141 ^ state.r184;
        state.r184 = state.r30 | state.r184;
        state.r166 = state.r104 & ~state.r132;
        state.r166 = state.r187 ^ state.r166;
        state.r166 = state.r30 | state.r166;
        state.r156 = state.r132 & ~state.r156;
        state.r156 = state.r3 ^ state.r156;
        state.r184 = state.r156 ^ state.r184;
        state.r156 = state.r132 & state.r14;
        state.r156 = state.r18 ^ state.r156;
        state.r156 = state.r30 | state.r156;
        state.r156 = state.r125 ^ state.r156;
        state.r141 = state.r132 & ~state.r141;
        state.r141 = state.r48 ^ state.r141;
        state.r141 = state.r30 | state.r141;
        state.r48 = state.r132 & state.r104;
        state.r48 = state.r104 ^ state.r48;
        state.r125 = state.r48 & ~state.r30;
        state.r125 = state.r48 ^ state.r125;
        state.r125 = state.r125 | state.r38;
        // r48 = r132 & ~r93 is shared by r18, r3 and r158, and keeps this value until r153 and
        // r162 read it again much later.
        state.r48 = state.r132 & ~state.r93;
        state.r18 = state.r108 & state.r48;
        state.r3 = state.r48 ^ state.r108;
        state.r3 = state.r3 & state.r36;
        state.r3 = state.r3 & ~state.r187;
        state.r158 = state.r48 & state.r36;
        state.r162 = state.r132 & ~state.r162;
        state.r162 = state.r137 ^ state.r162;
        state.r17 = state.r162 ^ state.r17;
        state.r125 = state.r17 ^ state.r125;
        state.r112 = state.r125 ^ state.r112;
        state.r125 = state.r41 ^ state.r112;
        state.r17 = state.r125 ^ state.r11;
        state.r17 = state.r17 | state.r134;
        state.r162 = state.r11 & ~state.r125;
        state.r137 = state.r11 & ~state.r125;
        state.r137 = state.r125 ^ state.r137;
        state.r137 = state.r137 | state.r134;
        state.r19 = state.r112 & ~state.r41;
        state.r138 = state.r19 ^ state.r138;
        state.r138 = state.r134 & state.r138;
        state.r138 = state.r114 ^ state.r138;
        // With r19 = r112 & ~r41, r112 & ~r19 reduces to r112 & r41, the same value r19 itself
        // takes later as r41 & r112.
        state.r72 = state.r112 & ~state.r19;
        state.r72 = state.r11 & ~state.r72;
        state.r72 = state.r19 ^ state.r72;
        state.r72 = state.r72 | state.r134;
        state.r183 = state.r11 & state.r19;
        state.r183 = state.r183 & ~state.r134;
        state.r60 = state.r19 & ~state.r134;
        state.r60 = state.r11 ^ state.r60;
        state.r167 = state.r19 ^ state.r11;
        state.r122 = state.r167 | state.r134;
        state.r122 = state.r114 ^ state.r122;
        state.r114 = state.r11 & ~state.r19;
        state.r114 = state.r125 ^ state.r114;
        state.r125 = state.r114 | state.r134;
        // r114 feeds r125 as r114 | r134 before becoming r114 ^ r134; these differ only in bits
        // where both are 1, so both must come from the same input in this order.
        state.r114 = state.r114 ^ state.r134;
        state.r8 = state.r41 & ~state.r112;
        state.r162 = state.r8 ^ state.r162;
        state.r44 = state.r162 ^ state.r44;
        state.r162 = state.r112 | state.r8;
        state.r85 = state.r11 & state.r162;
        state.r85 = state.r8 ^ state.r85;
        state.r179 = state.r134 & state.r162;
        state.r179 = state.r167 ^ state.r179;
        state.r167 = state.r11 & state.r162;
        state.r167 = state.r19 ^ state.r167;
        state.r167 = state.r167 ^ state.r134;
        state.r160 = state.r11 & state.r162;
        state.r160 = state.r112 ^ state.r160;
        state.r160 = state.r160 | state.r134;
        state.r8 = state.r11 & state.r8;
        state.r8 = state.r19 ^ state.r8;
        state.r160 = state.r8 ^ state.r160;
        // r11 & r112 is formed twice in a row into r8, because the first copy is consumed by r72
        // before the second is combined with r41 & r112.
        state.r8 = state.r11 & state.r112;
        state.r72 = state.r8 ^ state.r72;
        state.r8 = state.r11 & state.r112;
        state.r19 = state.r41 & state.r112;
        state.r8 = state.r19 ^ state.r8;
        state.r137 = state.r8 ^ state.r137;
        state.r19 = state.r19 ^ state.r11;
        state.r125 = state.r19 ^ state.r125;
        state.r19 = state.r112 | state.r41;
        state.r19 = state.r11 & ~state.r19;
        state.r19 = state.r162 ^ state.r19;
        state.r19 = state.r19 & ~state.r134;
        state.r19 = state.r85 ^ state.r19;
        state.r96 = state.r132 & ~state.r96;
        state.r96 = state.r98 ^ state.r96;
        state.r96 = state.r96 & ~state.r30;
        // r98 is reused for r93 ^ r132 and is read by r158 and r150 before it is reassigned from
        // r117.
        state.r98 = state.r93 ^ state.r132;
        state.r158 = state.r98 ^ state.r158;
        state.r158 = state.r187 | state.r158;
        state.r85 = state.r108 & state.r132;
        state.r162 = state.r93 & state.r132;
        state.r85 = state.r162 ^ state.r85;
        state.r85 = state.r36 | state.r85;
        // r108 & ~r162 is built three times, into r8, r153 and r133, because each copy is
        // rewritten on its next step.
        state.r8 = state.r108 & ~state.r162;
        state.r8 = state.r162 ^ state.r8;
        state.r8 = state.r8 & ~state.r187;
        state.r153 = state.r108 & ~state.r162;
        state.r153 = state.r48 ^ state.r153;
        state.r153 = state.r153 & ~state.r36;
        state.r133 = state.r108 & ~state.r162;
        state.r133 = state.r132 ^ state.r133;
        state.r153 = state.r133 ^ state.r153;
        state.r3 = state.r153 ^ state.r3;
        state.r3 = state.r140 | state.r3;
        state.r153 = state.r108 & state.r162;
        state.r153 = state.r48 ^ state.r153;
        state.r153 = state.r153 & ~state.r36;
        state.r133 = state.r132 & ~state.r162;
        state.r133 = state.r108 & ~state.r133;
        state.r150 = state.r108 & state.r162;
        state.r150 = state.r36 | state.r150;
        state.r150 = state.r98 ^ state.r150;
        state.r8 = state.r150 ^ state.r8;
        state.r3 = state.r8 ^ state.r3;
        // r117 gains the r3 chain and gates the next block with r67 and r161; most results mask
        // r117 against a value from the r83 or r11 groups, XOR a partner and may OR with r67.
        state.r117 = state.r3 ^ state.r117;
        state.r52 = state.r117 & state.r52;
        state.r52 = state.r168 ^ state.r52;
        state.r52 = state.r67 | state.r52;
        // r117 & ~r168 goes into both r3 and r150; r168 ^ (r117 & ~r168) then equals r168 | r117,
        // because the second term can be 1 only where r168 is 0.
        state.r3 = state.r117 & ~state.r168;
        state.r3 = state.r168 ^ state.r3;
        state.r8 = state.r67 | state.r3;
        state.r150 = state.r117 & ~state.r168;
        state.r98 = state.r117 & state.r168;
        state.r98 = state.r83 ^ state.r98;
        state.r72 = state.r117 & state.r72;
        state.r72 = state.r125 ^ state.r72;
        state.r125 = state.r117 & state.r97;
        state.r125 = state.r74 ^ state.r125;
        state.r146 = state.r67 | state.r125;
        state.r126 = state.r67 | state.r125;
        state.r65 = state.r117 & state.r74;
        state.r128 = state.r65 ^ state.r128;
        state.r65 = state.r117 & state.r49;
        state.r143 = state.r117 & state.r97;
        state.r143 = state.r143 & ~state.r67;
        state.r143 = state.r98 ^ state.r143;
        state.r17 = state.r117 & ~state.r17;
        state.r17 = state.r60 ^ state.r17;
        state.r17 = state.r161 & state.r17;
        // r49 here, and r74 further down, take r117 as a plain XOR term rather than as a mask.
        state.r49 = state.r49 ^ state.r117;
        state.r49 = state.r67 | state.r49;
        state.r49 = state.r3 ^ state.r49;
        state.r3 = state.r117 & state.r168;
        state.r3 = state.r168 ^ state.r3;
        state.r3 = state.r3 & ~state.r67;
        state.r60 = state.r67 & ~state.r117;
        state.r168 = state.r117 & state.r168;
        state.r168 = state.r97 ^ state.r168;
        state.r168 = state.r67 | state.r168;
        state.r98 = state.r117 & ~state.r97;
        state.r98 = state.r83 ^ state.r98;
        state.r90 = state.r98 & state.r67;
        state.r90 = state.r125 ^ state.r90;
        state.r126 = state.r98 ^ state.r126;
        state.r163 = state.r117 & state.r163;
        state.r163 = state.r144 ^ state.r163;
        state.r146 = state.r163 ^ state.r146;
        state.r163 = state.r117 & ~state.r83;
        state.r163 = state.r97 ^ state.r163;
        state.r168 = state.r163 ^ state.r168;
        state.r160 = state.r117 & ~state.r160;
        state.r160 = state.r19 ^ state.r160;
        state.r163 = state.r117 & ~state.r97;
        state.r163 = state.r144 ^ state.r163;
        state.r183 = state.r117 & ~state.r183;
        state.r183 = state.r114 ^ state.r183;
        state.r17 = state.r183 ^ state.r17;
        state.r14 = state.r17 ^ state.r14;
        state.r17 = state.r117 & ~state.r74;
        state.r17 = state.r181 ^ state.r17;
        state.r17 = state.r67 | state.r17;
        state.r17 = state.r163 ^ state.r17;
        state.r163 = state.r117 & state.r97;
        state.r163 = state.r97 ^ state.r163;
        state.r8 = state.r163 ^ state.r8;
        state.r167 = state.r167 | state.r117;
        state.r167 = state.r19 ^ state.r167;
        state.r137 = state.r117 & ~state.r137;
        state.r137 = state.r138 ^ state.r137;
        state.r137 = state.r137 & state.r161;
        state.r137 = state.r72 ^ state.r137;
        state.r105 = state.r137 ^ state.r105;
        state.r44 = state.r117 & state.r44;
        state.r44 = state.r154 ^ state.r44;
        state.r44 = state.r161 & ~state.r44;
        state.r44 = state.r160 ^ state.r44;
        // r44 takes r76, and r122 takes r36, just before their complements are formed, so each
        // complement includes that last XOR.
        state.r44 = state.r44 ^ state.r76;
        // r44 and r122 are kept next to their complements in r160 and r167, as are r124, r64 and
        // r86 further down in r174, r82 and r178; ~ flips every bit, so 0101 becomes 1010 in a
        // four-bit view.
        state.r160 = ~state.r44;
        state.r122 = state.r117 & ~state.r122;
        state.r122 = state.r179 ^ state.r122;
        state.r122 = state.r161 & ~state.r122;
        state.r122 = state.r167 ^ state.r122;
        state.r122 = state.r122 ^ state.r36;
        state.r167 = ~state.r122;
        state.r74 = state.r74 ^ state.r117;
        state.r52 = state.r74 ^ state.r52;
        // r147 is read in its incoming form, masked by r132, before it is reused for r108 & r132,
        // a chain that ends in an OR with r187.
        state.r147 = state.r132 & state.r147;
        state.r147 = state.r187 ^ state.r147;
        state.r141 = state.r147 ^ state.r141;
        state.r141 = state.r38 | state.r141;
        state.r147 = state.r108 & state.r132;
        state.r147 = state.r132 ^ state.r147;
        state.r147 = state.r147 & ~state.r36;
        state.r147 = state.r93 ^ state.r147;
        state.r147 = state.r187 | state.r147;
        state.r74 = state.r108 & ~state.r132;
        state.r74 = state.r74 & ~state.r36;
        state.r0 = state.r132 & ~state.r0;
        state.r0 = state.r27 ^ state.r0;
        state.r166 = state.r0 ^ state.r166;
        state.r141 = state.r166 ^ state.r141;
        // r51 gains the r141 chain and pairs with r56 and r5 in the masks below; r141 and r166
        // both take r51 & ~r56.
        state.r51 = state.r141 ^ state.r51;
        state.r141 = state.r51 & ~state.r56;
        state.r166 = state.r51 & ~state.r56;
        state.r73 = state.r132 & ~state.r73;
        state.r73 = state.r104 ^ state.r73;
        state.r73 = state.r73 & ~state.r30;
        state.r130 = state.r132 & ~state.r130;
        state.r130 = state.r57 ^ state.r130;
        state.r96 = state.r130 ^ state.r96;
        state.r96 = state.r96 & ~state.r38;
        state.r96 = state.r184 ^ state.r96;
        // r55 gains r96 and gates four final pairs from the r63 step; three results are XORed into
        // r124, r86 and r10, while r64 is rebuilt and then XORed with r187.
        state.r55 = state.r96 ^ state.r55;
        state.r174 = state.r55 & ~state.r174;
        state.r174 = state.r182 ^ state.r174;
        state.r124 = state.r174 ^ state.r124;
        state.r174 = ~state.r124;
        state.r64 = state.r55 & state.r64;
        state.r64 = state.r82 ^ state.r64;
        state.r64 = state.r64 ^ state.r187;
        state.r82 = ~state.r64;
        state.r178 = state.r55 & ~state.r178;
        state.r178 = state.r111 ^ state.r178;
        state.r86 = state.r178 ^ state.r86;
        state.r178 = ~state.r86;
        state.r99 = state.r55 & state.r99;
        state.r99 = state.r142 ^ state.r99;
        // r10 is written here for the only time, long after the r135 block read it, so that block
        // used the incoming r10.
        state.r10 = state.r99 ^ state.r10;
        state.r99 = state.r132 ^ state.r108;
        state.r85 = state.r99 ^ state.r85;
        // r99 = r93 | r132 is masked by r108 both ways; r108 & ~r99 is formed three times, into
        // r142 and twice into r162, each copy rewritten before the next is made.
        state.r99 = state.r93 | state.r132;
        state.r142 = state.r108 & ~state.r99;
        state.r142 = state.r162 ^ state.r142;
        state.r162 = state.r108 & state.r99;
        state.r162 = state.r99 ^ state.r162;
        state.r162 = state.r36 | state.r162;
        state.r162 = state.r142 ^ state.r162;
        state.r18 = state.r99 ^ state.r18;
        state.r18 = state.r18 & ~state.r187;
        state.r18 = state.r162 ^ state.r18;
        state.r162 = state.r108 & ~state.r99;
        state.r162 = state.r93 ^ state.r162;
        state.r162 = state.r162 & ~state.r36;
        state.r162 = state.r180 ^ state.r162;
        state.r158 = state.r162 ^ state.r158;
        state.r162 = state.r108 & ~state.r99;
        state.r162 = state.r48 ^ state.r162;
        state.r162 = state.r162 & state.r36;
        state.r162 = state.r93 ^ state.r162;
        state.r147 = state.r162 ^ state.r147;
        state.r147 = state.r147 | state.r140;
        state.r147 = state.r18 ^ state.r147;
        // r5 takes its second XOR-in of the call here; the steps below that read r5 see this newer
        // value, while the r122 and r33 masks above used the first one.
        state.r5 = state.r147 ^ state.r5;
        // r5 & ~r84 goes into r147 and r111, r51 & r5 into r0, r96 and r88, and r51 & ~r5 into
        // r179, r138 and r19; each copy is its own register, so a later XOR into one leaves the
        // others as they were.
        state.r147 = state.r5 & ~state.r84;
        state.r18 = state.r5 & ~state.r56;
        state.r162 = state.r5 & ~state.r18;
        state.r162 = state.r51 & ~state.r162;
        state.r166 = state.r18 ^ state.r166;
        state.r48 = state.r18 ^ state.r51;
        state.r180 = state.r51 & state.r18;
        state.r142 = state.r51 & state.r18;
        state.r111 = state.r5 & ~state.r84;
        state.r111 = state.r21 ^ state.r111;
        state.r182 = state.r5 & ~state.r21;
        state.r96 = state.r5 ^ state.r21;
        state.r184 = state.r84 | state.r96;
        state.r130 = state.r96 & ~state.r84;
        state.r57 = state.r84 | state.r96;
        state.r104 = state.r96 & ~state.r84;
        state.r0 = state.r51 & state.r5;
        state.r179 = state.r51 & ~state.r5;
        state.r154 = state.r84 | state.r5;
        state.r154 = state.r96 ^ state.r154;
        // r96 is reused for r21 | r5 and narrowed to (r21 | r5) & ~r21, which is r5 & ~r21, the
        // same bits r182 took a few steps above.
        state.r96 = state.r21 | state.r5;
        state.r137 = state.r84 | state.r96;
        state.r96 = state.r96 & ~state.r21;
        state.r72 = state.r84 | state.r96;
        state.r137 = state.r96 ^ state.r137;
        state.r96 = state.r51 & state.r5;
        state.r138 = state.r51 & ~state.r5;
        // r19 = r56 | r5 is read by r163, r181, r183 and r141 before r19 is reused for r51 & ~r5.
        state.r19 = state.r56 | state.r5;
        state.r163 = state.r19 ^ state.r51;
        state.r181 = state.r51 & ~state.r19;
        state.r181 = state.r56 ^ state.r181;
        state.r183 = state.r51 & ~state.r19;
        state.r141 = state.r19 ^ state.r141;
        state.r141 = state.r97 & ~state.r141;
        state.r19 = state.r51 & ~state.r5;
        state.r19 = state.r18 ^ state.r19;
        // r114 = r5 & r21 leaves r21 & ~r114 = r21 & ~r5 in r144; both are read before r114 is
        // reused for r56 & ~r5.
        state.r114 = state.r5 & state.r21;
        state.r144 = state.r21 & ~state.r114;
        state.r184 = state.r144 ^ state.r184;
        state.r104 = state.r144 ^ state.r104;
        state.r98 = state.r84 | state.r144;
        state.r98 = state.r144 ^ state.r98;
        state.r139 = state.r114 ^ state.r139;
        // r56 & ~r5 takes part in XORs for r162, r96, r142, r138 and r157 and is OR-ed with r5 for
        // r125; r114 keeps this value through all of them.
        state.r114 = state.r56 & ~state.r5;
        state.r144 = state.r51 & ~state.r114;
        state.r162 = state.r114 ^ state.r162;
        state.r96 = state.r114 ^ state.r96;
        state.r142 = state.r114 ^ state.r142;
        state.r125 = state.r114 | state.r5;
        state.r180 = state.r125 ^ state.r180;
        state.r144 = state.r125 ^ state.r144;
        state.r144 = state.r97 & state.r144;
        state.r125 = state.r51 & ~state.r114;
        state.r125 = state.r114 ^ state.r125;
        state.r70 = state.r51 & state.r114;
        state.r70 = state.r18 ^ state.r70;
        state.r138 = state.r114 ^ state.r138;
        state.r157 = state.r114 ^ state.r51;
        state.r88 = state.r51 & state.r5;
        state.r88 = state.r56 ^ state.r88;
        // r87 = r56 ^ r5 serves r43, r92 and r179 and is then reused for r21 & ~r5, which passes
        // into r147 and later into r57 and the r29 mask of r87.
        state.r87 = state.r56 ^ state.r5;
        state.r43 = state.r51 & state.r87;
        state.r43 = state.r56 ^ state.r43;
        state.r92 = state.r87 ^ state.r51;
        state.r179 = state.r87 ^ state.r179;
        state.r87 = state.r21 & ~state.r5;
        state.r147 = state.r87 ^ state.r147;
        state.r69 = state.r5 ^ state.r84;
        // (r93 | r132) & ~r132 leaves r93 & ~r132, the same value r94 takes near the end before it
        // is masked by r108.
        state.r99 = state.r99 & ~state.r132;
        // r36 is written here for the first time in the method, so every earlier step that used it
        // as a mask read its incoming value.
        state.r36 = state.r36 | state.r99;
        state.r36 = state.r133 ^ state.r36;
        state.r36 = state.r36 & ~state.r187;
        state.r133 = state.r108 & ~state.r132;
        state.r133 = state.r132 ^ state.r133;
        state.r153 = state.r133 ^ state.r153;
        state.r36 = state.r153 ^ state.r36;
        state.r36 = state.r36 & ~state.r140;
        state.r36 = state.r158 ^ state.r36;
        // r115 gains the r36 chain and is paired with r89: r89 & ~r115 goes into r36, r133, r109
        // and r35, and r115 | r89 into r153 and r118; r89 ^ (r89 & ~r115) then reduces r35 to r89
        // & r115.
        state.r115 = state.r36 ^ state.r115;
        state.r36 = state.r89 & ~state.r115;
        state.r158 = state.r89 ^ state.r115;
        state.r153 = state.r115 | state.r89;
        state.r133 = state.r89 & ~state.r115;
        state.r118 = state.r115 | state.r89;
        state.r109 = state.r89 & ~state.r115;
        state.r35 = state.r89 & ~state.r115;
        state.r35 = state.r89 ^ state.r35;
        state.r35 = state.r35 & state.r112;
        state.r35 = state.r134 & ~state.r35;
        state.r78 = state.r132 & ~state.r78;
        state.r78 = state.r27 ^ state.r78;
        state.r73 = state.r78 ^ state.r73;
        state.r73 = state.r73 | state.r38;
        state.r73 = state.r156 ^ state.r73;
        // r29 gains the r73 chain and, with r7, r37, r45 and r53, drives the rest of the method;
        // r29 is not written again, so every later step sees this value.
        state.r29 = state.r73 ^ state.r29;
        state.r73 = state.r71 & ~state.r29;
        state.r73 = state.r37 ^ state.r73;
        state.r73 = state.r45 | state.r73;
        // r172 still holds r7 & ~r37 from earlier; r172 ^ (r172 & ~r29) reduces r156 to r172 &
        // r29, and r172 itself is read several more times before it is narrowed at the end.
        state.r156 = state.r172 & ~state.r29;
        state.r156 = state.r172 ^ state.r156;
        state.r78 = state.r156 & ~state.r45;
        state.r182 = state.r182 & state.r29;
        state.r182 = state.r98 ^ state.r182;
        state.r182 = state.r37 & state.r182;
        state.r27 = state.r29 | state.r71;
        state.r27 = state.r7 ^ state.r27;
        state.r27 = state.r45 & ~state.r27;
        state.r130 = state.r29 & ~state.r130;
        state.r130 = state.r137 ^ state.r130;
        state.r137 = state.r101 & ~state.r29;
        state.r151 = state.r29 | state.r37;
        state.r151 = state.r37 ^ state.r151;
        state.r78 = state.r151 ^ state.r78;
        state.r148 = state.r151 ^ state.r148;
        // r53 gates the combination of two r29 results; where r53 is 0, r148 becomes r78 alone.
        state.r148 = state.r53 & ~state.r148;
        state.r148 = state.r78 ^ state.r148;
        state.r151 = state.r151 & ~state.r45;
        state.r78 = state.r29 | state.r7;
        state.r110 = state.r45 & ~state.r78;
        state.r110 = state.r101 ^ state.r110;
        state.r110 = state.r53 & state.r110;
        state.r13 = state.r45 & ~state.r78;
        state.r13 = state.r137 ^ state.r13;
        state.r110 = state.r13 ^ state.r110;
        state.r78 = state.r45 & ~state.r78;
        state.r78 = state.r37 ^ state.r78;
        state.r78 = state.r53 & ~state.r78;
        state.r68 = state.r29 | state.r68;
        state.r68 = state.r71 ^ state.r68;
        state.r127 = state.r68 ^ state.r127;
        state.r78 = state.r127 ^ state.r78;
        // r127 is reused for r175 ^ r29, with r175 still holding r7 ^ r37; r151, r94 and r104 read
        // it before the method ends.
        state.r127 = state.r175 ^ state.r29;
        state.r151 = state.r127 ^ state.r151;
        state.r184 = state.r184 & ~state.r29;
        state.r184 = state.r98 ^ state.r184;
        state.r184 = state.r37 & ~state.r184;
        state.r98 = state.r94 & ~state.r29;
        state.r98 = state.r172 ^ state.r98;
        state.r102 = state.r98 ^ state.r102;
        state.r102 = state.r53 & state.r102;
        state.r73 = state.r98 ^ state.r73;
        state.r94 = state.r94 & ~state.r29;
        state.r94 = state.r45 & ~state.r94;
        state.r94 = state.r127 ^ state.r94;
        state.r111 = state.r29 & state.r111;
        state.r111 = state.r69 ^ state.r111;
        // r69 is reused for r45 | r29 only after its earlier value, r5 ^ r84, has been read into
        // r111.
        state.r69 = state.r45 | state.r29;
        state.r102 = state.r69 ^ state.r102;
        state.r57 = state.r29 | state.r57;
        state.r57 = state.r87 ^ state.r57;
        state.r57 = state.r37 & state.r57;
        state.r57 = state.r111 ^ state.r57;
        state.r87 = state.r29 & state.r87;
        state.r87 = state.r72 ^ state.r87;
        state.r87 = state.r37 & ~state.r87;
        state.r87 = state.r130 ^ state.r87;
        state.r130 = state.r172 & ~state.r29;
        state.r130 = state.r175 ^ state.r130;
        state.r130 = state.r130 & ~state.r45;
        state.r130 = state.r156 ^ state.r130;
        state.r130 = state.r53 & ~state.r130;
        state.r147 = state.r29 & state.r147;
        state.r147 = state.r154 ^ state.r147;
        state.r184 = state.r147 ^ state.r184;
        state.r104 = state.r29 & ~state.r104;
        state.r104 = state.r139 ^ state.r104;
        state.r182 = state.r104 ^ state.r182;
        state.r104 = state.r71 & ~state.r29;
        state.r104 = state.r101 ^ state.r104;
        state.r104 = state.r104 & ~state.r45;
        state.r104 = state.r127 ^ state.r104;
        state.r130 = state.r104 ^ state.r130;
        // r175 is OR-ed with r29 only after r127 and r130 have read its r7 ^ r37 value.
        state.r175 = state.r29 | state.r175;
        state.r175 = state.r71 ^ state.r175;
        state.r27 = state.r175 ^ state.r27;
        state.r27 = state.r53 & ~state.r27;
        state.r27 = state.r151 ^ state.r27;
        state.r151 = state.r7 & ~state.r29;
        state.r151 = state.r7 ^ state.r151;
        state.r151 = state.r151 & ~state.r45;
        state.r151 = state.r29 ^ state.r151;
        state.r151 = state.r53 & state.r151;
        state.r151 = state.r73 ^ state.r151;
        // r172 is narrowed last, after every other r29 step has read it: cleared where r29 is set,
        // kept only where r45 is set, then gated by r53 and folded with r94.
        state.r172 = state.r172 & ~state.r29;
        state.r172 = state.r172 & state.r45;
        state.r172 = state.r53 & ~state.r172;
        state.r172 = state.r94 ^ state.r172;
        // r93 & ~r132, masked by r108, reaches both r185 and r74; each chain then passes through
        // an OR with r187, and their results are combined into r23.
        state.r94 = state.r93 & ~state.r132;
        state.r94 = state.r108 & state.r94;
        state.r185 = state.r94 ^ state.r185;
        state.r185 = state.r187 | state.r185;
        state.r185 = state.r99 ^ state.r185;
        state.r185 = state.r185 & ~state.r140;
        state.r74 = state.r94 ^ state.r74;
        state.r74 = state.r187 | state.r74;
        state.r74 = state.r85 ^ state.r74;
        state.r185 = state.r74 ^ state.r185;
        state.r23 = state.r185 ^ state.r23;
        // No step after this reads r91, so its new value stays in the CipherState for whatever
        // uses that object next.
        state.r91 = state.r33 & ~state.r91;
    }
}

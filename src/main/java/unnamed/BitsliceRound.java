/*
 * Runs a fixed network of XOR, AND, AND-NOT and OR steps over many integer fields of a shared
 * CipherState and updates them in place. Java's bitwise operators act on each bit position on its
 * own, so every bit lane of the fields goes through the same boolean circuit at once. One call
 * therefore evaluates the circuit for as many lanes as the fields have bits. BitsliceRound keeps
 * only the CipherState reference it was built with, and apply reads and rewrites that object's
 * fields in one long straight-line sequence. Many fields serve both as carried state and as
 * scratch slots, so the exact order of the steps determines the result.
 */
package unnamed;

/**
 * Implements Permutation by changing a CipherState rather than transforming buffers. Because the
 * field is final, each instance stays bound to one state object for its whole life.
 */
final class BitsliceRound implements Permutation {
    /**
     * Holds the reference, not a copy. Each step of apply writes straight into this object's
     * fields, so any other holder of the same CipherState sees every change as soon as it runs. No
     * lock is held, so callers must keep apply calls on one state from overlapping.
     */
    private final CipherState state;

    /**
     * There is no null check here. A null state is accepted and only fails with a
     * NullPointerException at the first field access inside apply.
     */
    BitsliceRound(CipherState state) {
        this.state = state;
    }

    // One pass of a fixed bitsliced boolean circuit over the shared state words; the byte arrays are not used.
    @Override
    public final void apply(byte[] inRate, byte[] outRate) {
        // These first three steps form f4 ^ (f3 & ~(f2 ^ f1)). In four sample lanes, f2=0110 and
        // f1=0101 give 0011; f3=1010 masks that to 1000; f4=0001 then makes 1001. This value feeds
        // only the fold into f5, because f1 is overwritten with f6 | f5 right after.
        state.f1 = state.f2 ^ state.f1;
        state.f1 = state.f3 & (~state.f1);
        state.f1 = state.f4 ^ state.f1;
        // The XOR keeps f5's entry bits and flips the lanes where the new term is 1, so f5 mixes
        // old state with the computed value. The rest of this first block draws its terms from f5,
        // f7 and f9.
        state.f5 = state.f1 ^ state.f5;
        state.f1 = state.f6 | state.f5;
        // f4's entry value has already been used, so the slot is free. This OR is read twice, by
        // f11 and by f16, before f4 is reassigned to f2 ^ (f9 & f5).
        state.f4 = state.f7 | state.f5;
        // f2 briefly holds f5 & f7 for f8 and for the f4 rebuild, then is recycled for f5 & f6.
        // Any read of f2 after that point gets the second value.
        state.f2 = state.f5 & state.f7;
        state.f8 = state.f9 & state.f2;
        state.f10 = state.f7 ^ state.f5;
        state.f11 = state.f9 & (~state.f10);
        state.f11 = state.f4 ^ state.f11;
        // These two steps reduce to f10 & ~f9, because x ^ (y & x) clears exactly the lanes where
        // y is set. For example, f9=1100 and f10=1010 leave 0010.
        state.f12 = state.f9 & state.f10;
        state.f12 = state.f10 ^ state.f12;
        // f13 = f9 & ~f10 is the value f11 held before its XOR with f4. It needs its own slot
        // because f11 has already been changed.
        state.f13 = state.f9 & (~state.f10);
        state.f14 = state.f10 ^ state.f9;
        state.f15 = state.f9 & (~state.f5);
        state.f16 = state.f9 & state.f5;
        state.f16 = state.f4 ^ state.f16;
        state.f4 = state.f9 & state.f5;
        state.f4 = state.f2 ^ state.f4;
        state.f2 = state.f5 & state.f6;
        // f17 = f7 & ~f5 seeds three derived masks. For example, f5=1100 and f7=1010 give
        // f17=0010; then f9=1110 gives f18=1100, and f19=f17 | f5=1110.
        state.f17 = state.f7 & (~state.f5);
        state.f18 = state.f9 & (~state.f17);
        state.f19 = state.f17 | state.f5;
        state.f20 = state.f9 & state.f19;
        state.f20 = state.f17 ^ state.f20;
        // Folds f19 into the entry value of f21. This must run before the next step reuses f19;
        // otherwise f21 would absorb the f9-masked rebuild instead of f17 | f5.
        state.f21 = state.f19 ^ state.f21;
        state.f19 = state.f9 & state.f19;
        state.f19 = state.f10 ^ state.f19;
        // Recomputes f9 & ~f17, the value f18 already holds. The two copies stay separate because
        // f17 and f18 are reworked differently once f123 is known.
        state.f17 = state.f9 & (~state.f17);
        // f10 is overwritten with f7 ^ (f9 & f5) only after every step that needs its original f7
        // ^ f5 value has read it. Those steps are f11, f12, f13, f14 and the rebuilt f19.
        state.f10 = state.f9 & state.f5;
        state.f10 = state.f7 ^ state.f10;
        state.f22 = state.f9 & (~state.f5);
        // f24 = f5 & ~f23, with f23 = f5 & ~f7, reduces to f5 & f7. For example, f5=1100 and
        // f7=1010 give f23=0100 and f24=1000. That value goes into f18 and the carried f25 before
        // f24 is reused.
        state.f23 = state.f5 & (~state.f7);
        state.f24 = state.f5 & (~state.f23);
        state.f18 = state.f24 ^ state.f18;
        state.f25 = state.f24 ^ state.f25;
        // From here f24, f22 and f26 are rebuilt from f23 and f9. f22 was just set to f9 & ~f5, so
        // its XOR with f23 combines two first-block masks.
        state.f24 = state.f9 & (~state.f23);
        state.f24 = state.f23 ^ state.f24;
        state.f22 = state.f23 ^ state.f22;
        state.f26 = state.f9 & (~state.f23);
        state.f26 = state.f5 ^ state.f26;
        state.f27 = state.f23 ^ state.f9;
        // Starts a separate chain from the carried words f28, f29 and f31 to f34. f28 becomes f29
        // ^ f28 and then feeds both the f30 and the f37 computations.
        state.f28 = state.f29 ^ state.f28;
        // The steps here follow a repeating shape: combine with a word, XOR with another, clear
        // with an AND-NOT mask, then XOR again. Here f30 ends as f34 ^ (f33 & ~(f32 ^ (f28 &
        // f31))).
        state.f30 = state.f28 & state.f31;
        state.f30 = state.f32 ^ state.f30;
        state.f30 = state.f33 & (~state.f30);
        state.f30 = state.f34 ^ state.f30;
        // f30 goes into f35, and then the updated f35, not f30 alone, goes into f36. As a result
        // f36 gains f30 together with f35's entry value.
        state.f35 = state.f30 ^ state.f35;
        state.f36 = state.f35 ^ state.f36;
        state.f37 = state.f28 ^ state.f37;
        state.f37 = state.f33 & (~state.f37);
        state.f37 = state.f38 ^ state.f37;
        // Clears the lanes set in f39's entry value. f39 is XOR-updated later in the call, and
        // reads after that see the new value.
        state.f37 = state.f37 & (~state.f39);
        state.f40 = state.f28 ^ state.f40;
        state.f41 = state.f40 ^ state.f41;
        state.f37 = state.f41 ^ state.f37;
        state.f42 = state.f37 ^ state.f42;
        // Uses the carried f44 as a clearing mask before f44 is XOR-updated in the f87 stage.
        // Moving this step below that update would change f43 and everything built from it,
        // including the f139 chain.
        state.f43 = state.f43 & (~state.f44);
        state.f45 = state.f43 ^ state.f45;
        state.f46 = state.f45 ^ state.f46;
        state.f46 = state.f47 & (~state.f46);
        state.f46 = state.f48 ^ state.f46;
        // After this fold, f49 acts as the lane selector for the next stretch, where most terms
        // take the form f49 & word or f49 & ~word. f46 is then recycled to hold f50 ^ f49.
        state.f49 = state.f46 ^ state.f49;
        state.f46 = state.f50 ^ state.f49;
        // f51 = f49 & ~f51 takes the complement of the old f51 inside f49. For example, f49=1100
        // and f51=1010 give 0100.
        state.f51 = state.f49 & (~state.f51);
        state.f52 = state.f49 & state.f52;
        state.f52 = state.f53 ^ state.f52;
        state.f52 = state.f54 & (~state.f52);
        state.f53 = state.f49 & (~state.f55);
        state.f53 = state.f56 ^ state.f53;
        state.f53 = state.f54 & state.f53;
        state.f56 = state.f49 & state.f57;
        state.f56 = state.f58 ^ state.f56;
        state.f59 = state.f49 & state.f59;
        state.f59 = state.f54 & state.f59;
        state.f59 = state.f51 ^ state.f59;
        // OR with f60 forces to 1 every lane where f60 is 1. The AND-NOT with f60 used for f77
        // below does the opposite and forces those lanes to 0.
        state.f59 = state.f60 | state.f59;
        state.f61 = state.f49 & state.f61;
        state.f61 = state.f62 ^ state.f61;
        state.f63 = state.f49 & state.f63;
        state.f63 = state.f54 & (~state.f63);
        state.f64 = state.f49 & (~state.f64);
        state.f64 = state.f50 ^ state.f64;
        state.f64 = state.f54 & (~state.f64);
        state.f64 = state.f61 ^ state.f64;
        state.f64 = state.f60 | state.f64;
        state.f65 = state.f49 & (~state.f65);
        state.f65 = state.f66 ^ state.f65;
        state.f52 = state.f65 ^ state.f52;
        state.f64 = state.f52 ^ state.f64;
        state.f67 = state.f64 ^ state.f67;
        // f2 still holds f5 & f6 from the first block, so this keeps only the f67 lanes outside
        // that AND.
        state.f2 = state.f67 & (~state.f2);
        // Builds five masks from f67 and f36 alone: f67 & ~f36, f36 | f67, that OR with f36
        // cleared (again f67 & ~f36), f67 & f36, and f36 & ~f67. f64 and f65 therefore start
        // equal, but each is reworked separately later. f52 and f65 are reused only after their
        // earlier values were folded into f64.
        state.f64 = state.f67 & (~state.f36);
        state.f52 = state.f36 | state.f67;
        state.f65 = state.f52 & (~state.f36);
        state.f66 = state.f67 & state.f36;
        state.f61 = state.f36 & (~state.f67);
        state.f68 = state.f49 & state.f68;
        state.f68 = state.f69 ^ state.f68;
        state.f53 = state.f68 ^ state.f53;
        state.f53 = state.f60 | state.f53;
        state.f70 = state.f49 & (~state.f70);
        state.f70 = state.f71 ^ state.f70;
        state.f70 = state.f54 & state.f70;
        state.f70 = state.f56 ^ state.f70;
        state.f53 = state.f70 ^ state.f53;
        state.f72 = state.f53 ^ state.f72;
        // f25 has already absorbed f24 in the first block. It is now replaced by the f72 lanes
        // outside it, and the f123 stage later XORs more terms into it.
        state.f25 = state.f72 & (~state.f25);
        state.f73 = state.f49 & state.f73;
        state.f73 = state.f74 ^ state.f73;
        state.f73 = state.f54 & state.f73;
        state.f73 = state.f46 ^ state.f73;
        state.f75 = state.f49 & (~state.f75);
        state.f75 = state.f76 ^ state.f75;
        state.f77 = state.f49 & (~state.f77);
        state.f77 = state.f78 ^ state.f77;
        state.f77 = state.f54 & (~state.f77);
        state.f77 = state.f75 ^ state.f77;
        state.f77 = state.f77 & (~state.f60);
        state.f77 = state.f73 ^ state.f77;
        state.f79 = state.f77 ^ state.f79;
        // f77's previous value has just gone into f79, so the slot is reused for f79 | f80. The
        // f160 stage later XORs further terms into it.
        state.f77 = state.f79 | state.f80;
        state.f81 = state.f81 & (~state.f49);
        state.f81 = state.f62 ^ state.f81;
        state.f63 = state.f81 ^ state.f63;
        state.f59 = state.f63 ^ state.f59;
        state.f82 = state.f59 ^ state.f82;
        // Builds f83 from the carried f83, the f43 cleared above, f84 and f85, then folds it into
        // f86 and f87. Up to the f127 fold, most of what follows selects terms with f87 & word,
        // f87 & ~word or word | f87.
        state.f83 = state.f83 & (~state.f43);
        state.f83 = state.f84 & (~state.f83);
        state.f83 = state.f85 ^ state.f83;
        state.f86 = state.f83 ^ state.f86;
        state.f87 = state.f86 ^ state.f87;
        // f86 is reused at once and then split around f90. Order matters: f83 must read f86 before
        // the OR with f90 replaces it.
        state.f86 = state.f87 & (~state.f88);
        state.f86 = state.f89 ^ state.f86;
        state.f83 = state.f86 & (~state.f90);
        state.f86 = state.f90 | state.f86;
        state.f85 = state.f91 ^ state.f87;
        state.f59 = state.f85 & (~state.f90);
        state.f92 = state.f85 ^ state.f92;
        state.f63 = state.f93 ^ state.f87;
        state.f63 = state.f63 & (~state.f90);
        // f81 is overwritten without reading its old value. The carried f81 was already used up in
        // the f49 stage.
        state.f81 = state.f87 & state.f3;
        state.f81 = state.f89 ^ state.f81;
        state.f94 = state.f94 | state.f87;
        state.f94 = state.f95 ^ state.f94;
        state.f96 = state.f87 | state.f96;
        state.f96 = state.f97 ^ state.f96;
        state.f96 = state.f98 | state.f96;
        // f97 first carries f99 ^ f87 into f100. It is then rebuilt right away as f91 ^ (f87 &
        // ~f3), and the reads that follow see that second form.
        state.f97 = state.f99 ^ state.f87;
        state.f100 = state.f97 ^ state.f100;
        state.f97 = state.f87 & (~state.f3);
        state.f97 = state.f91 ^ state.f97;
        state.f101 = state.f101 | state.f87;
        state.f101 = state.f102 ^ state.f101;
        state.f95 = state.f103 | state.f87;
        state.f95 = state.f98 | state.f95;
        state.f62 = state.f87 & state.f89;
        state.f73 = state.f62 & (~state.f90);
        state.f75 = state.f87 & state.f104;
        state.f75 = state.f104 ^ state.f75;
        state.f59 = state.f75 ^ state.f59;
        state.f75 = state.f87 & (~state.f105);
        state.f75 = state.f89 ^ state.f75;
        state.f83 = state.f75 ^ state.f83;
        state.f83 = state.f106 | state.f83;
        state.f107 = state.f87 & state.f107;
        state.f107 = state.f108 ^ state.f107;
        // This chain takes f109 outside f87, XORs in f110, clears by f98, XORs in f111, keeps the
        // f112 lanes where the result is 0, and XORs in f100. The result is folded into f113, and
        // then f75 is recycled for f87 & f104.
        state.f75 = state.f109 & (~state.f87);
        state.f75 = state.f110 ^ state.f75;
        state.f75 = state.f75 & (~state.f98);
        state.f75 = state.f111 ^ state.f75;
        state.f75 = state.f112 & (~state.f75);
        state.f75 = state.f100 ^ state.f75;
        state.f113 = state.f75 ^ state.f113;
        state.f75 = state.f87 & state.f104;
        state.f75 = state.f75 & (~state.f90);
        state.f100 = state.f87 & (~state.f104);
        state.f100 = state.f89 ^ state.f100;
        state.f100 = state.f100 & (~state.f90);
        state.f100 = state.f97 ^ state.f100;
        state.f100 = state.f100 & (~state.f106);
        state.f100 = state.f81 ^ state.f100;
        // OR with f114 sets the lanes where f114 is 1. The f63 term below uses the same OR with
        // the operands swapped, which gives the same bits.
        state.f100 = state.f114 | state.f100;
        state.f81 = state.f87 & state.f108;
        state.f95 = state.f81 ^ state.f95;
        state.f95 = state.f112 & state.f95;
        state.f81 = state.f87 & (~state.f3);
        state.f81 = state.f115 ^ state.f81;
        state.f97 = state.f90 | state.f81;
        state.f75 = state.f81 ^ state.f75;
        state.f116 = state.f116 | state.f87;
        state.f116 = state.f117 ^ state.f116;
        state.f116 = state.f116 & (~state.f98);
        state.f116 = state.f94 ^ state.f116;
        state.f94 = state.f87 & state.f3;
        state.f94 = state.f115 ^ state.f94;
        state.f63 = state.f94 ^ state.f63;
        state.f63 = state.f106 | state.f63;
        state.f63 = state.f59 ^ state.f63;
        state.f63 = state.f63 | state.f114;
        state.f59 = state.f87 & state.f91;
        state.f59 = state.f115 ^ state.f59;
        state.f118 = state.f87 & state.f118;
        state.f118 = state.f119 ^ state.f118;
        state.f96 = state.f118 ^ state.f96;
        state.f118 = state.f87 & (~state.f115);
        state.f118 = state.f91 ^ state.f118;
        state.f120 = state.f118 ^ state.f120;
        state.f73 = state.f118 ^ state.f73;
        state.f73 = state.f73 & (~state.f106);
        // Reads the carried f99 again; it last fed f97 above. f99 is then built up and folded into
        // f121 before being rewritten from f87 & f104 and f105.
        state.f99 = state.f99 | state.f87;
        state.f99 = state.f119 ^ state.f99;
        state.f99 = state.f98 | state.f99;
        state.f99 = state.f101 ^ state.f99;
        state.f99 = state.f112 & state.f99;
        state.f99 = state.f96 ^ state.f99;
        state.f121 = state.f99 ^ state.f121;
        state.f99 = state.f87 & state.f104;
        state.f99 = state.f105 ^ state.f99;
        // f105 = f90 & ~f99 has to be taken before f99 is widened by f90. After the OR, f90 & ~f99
        // would be 0 in every lane.
        state.f105 = state.f90 & (~state.f99);
        state.f105 = state.f118 ^ state.f105;
        state.f105 = state.f105 & (~state.f106);
        state.f105 = state.f75 ^ state.f105;
        state.f105 = state.f114 | state.f105;
        state.f99 = state.f90 | state.f99;
        state.f99 = state.f62 ^ state.f99;
        state.f99 = state.f106 | state.f99;
        state.f99 = state.f120 ^ state.f99;
        state.f99 = state.f99 & (~state.f114);
        state.f120 = state.f87 & (~state.f88);
        state.f120 = state.f90 | state.f120;
        state.f120 = state.f59 ^ state.f120;
        state.f83 = state.f120 ^ state.f83;
        state.f100 = state.f83 ^ state.f100;
        // After f122 is updated, f100 is recycled as f122 ^ f80. The steps that follow combine
        // f122, f80 and f7 and mask the result with f42 into f83.
        state.f122 = state.f100 ^ state.f122;
        state.f100 = state.f122 ^ state.f80;
        state.f83 = state.f100 & (~state.f7);
        // f120 and f62 both get f80 & ~f122 and are reworked separately later. f75 then becomes
        // f122 ^ (f80 & f122), which is f122 & ~f80. For example, f80=1100 and f122=1010 give 0100
        // for the first and 0010 for the second.
        state.f120 = state.f80 & (~state.f122);
        state.f59 = state.f120 & state.f7;
        state.f62 = state.f80 & (~state.f122);
        state.f75 = state.f80 & state.f122;
        state.f75 = state.f122 ^ state.f75;
        state.f83 = state.f75 ^ state.f83;
        state.f83 = state.f42 & (~state.f83);
        state.f109 = state.f87 & (~state.f109);
        state.f109 = state.f108 ^ state.f109;
        state.f109 = state.f98 | state.f109;
        state.f109 = state.f107 ^ state.f109;
        state.f109 = state.f112 & (~state.f109);
        state.f109 = state.f116 ^ state.f109;
        // f123 selects the next block, which reworks the first-block words. Each term is split by
        // f123 or ~f123, XORed with another first-block word, masked by f72 and then by f42, and
        // folded into f124, f126 or f60.
        state.f123 = state.f109 ^ state.f123;
        // f4 still holds f2 ^ (f9 & f5) from the first block, and the AND keeps it only where f123
        // is set. For example, f4=0110 and f123=0011 give 0010.
        state.f4 = state.f4 & state.f123;
        state.f4 = state.f11 ^ state.f4;
        state.f4 = state.f72 & (~state.f4);
        state.f17 = state.f123 | state.f17;
        state.f17 = state.f11 ^ state.f17;
        state.f25 = state.f17 ^ state.f25;
        state.f15 = state.f15 & (~state.f123);
        state.f15 = state.f21 ^ state.f15;
        state.f15 = state.f72 & state.f15;
        state.f17 = state.f18 & state.f123;
        state.f17 = state.f13 ^ state.f17;
        state.f4 = state.f17 ^ state.f4;
        state.f4 = state.f42 & (~state.f4);
        state.f4 = state.f25 ^ state.f4;
        // After the fold into f124, f4 is recycled at once to start the next term from f123 & f21.
        state.f124 = state.f4 ^ state.f124;
        state.f4 = state.f123 & state.f21;
        state.f4 = state.f7 ^ state.f4;
        state.f27 = state.f123 & (~state.f27);
        state.f27 = state.f125 ^ state.f27;
        state.f27 = state.f72 & (~state.f27);
        state.f23 = state.f23 & state.f123;
        state.f23 = state.f20 ^ state.f23;
        state.f23 = state.f72 & (~state.f23);
        state.f23 = state.f4 ^ state.f23;
        state.f4 = state.f22 & state.f123;
        state.f4 = state.f24 ^ state.f4;
        state.f4 = state.f72 & state.f4;
        state.f24 = state.f123 | state.f7;
        state.f24 = state.f14 ^ state.f24;
        state.f20 = state.f123 & (~state.f14);
        state.f20 = state.f10 ^ state.f20;
        state.f20 = state.f72 & state.f20;
        state.f20 = state.f24 ^ state.f20;
        state.f26 = state.f26 & (~state.f123);
        state.f26 = state.f21 ^ state.f26;
        state.f18 = state.f123 & (~state.f18);
        state.f18 = state.f7 ^ state.f18;
        state.f27 = state.f18 ^ state.f27;
        state.f27 = state.f42 & (~state.f27);
        state.f27 = state.f20 ^ state.f27;
        // Reads f112 as it stood on entry, since f112 is not rewritten until the f152 stage. f27
        // then serves as a mask in the f138 and f167 blocks.
        state.f27 = state.f27 ^ state.f112;
        state.f16 = state.f123 & (~state.f16);
        state.f16 = state.f14 ^ state.f16;
        state.f15 = state.f16 ^ state.f15;
        state.f8 = state.f8 & state.f123;
        state.f8 = state.f12 ^ state.f8;
        state.f4 = state.f8 ^ state.f4;
        state.f4 = state.f42 & (~state.f4);
        state.f4 = state.f23 ^ state.f4;
        state.f126 = state.f4 ^ state.f126;
        state.f22 = state.f22 & state.f123;
        state.f22 = state.f19 ^ state.f22;
        state.f22 = state.f72 & (~state.f22);
        state.f22 = state.f26 ^ state.f22;
        state.f22 = state.f42 & state.f22;
        state.f22 = state.f15 ^ state.f22;
        // Updates f60. Its earlier uses as an OR or AND-NOT mask in the first f49 stretch saw the
        // entry value; the later uses near f164 and in the f54 block see this new one.
        state.f60 = state.f22 ^ state.f60;
        state.f102 = state.f87 & (~state.f102);
        state.f102 = state.f103 ^ state.f102;
        state.f102 = state.f102 & (~state.f98);
        state.f103 = state.f87 & (~state.f104);
        state.f103 = state.f115 ^ state.f103;
        state.f103 = state.f103 & state.f90;
        state.f103 = state.f85 ^ state.f103;
        state.f85 = state.f87 & (~state.f3);
        state.f85 = state.f93 ^ state.f85;
        state.f97 = state.f85 ^ state.f97;
        state.f73 = state.f97 ^ state.f73;
        state.f99 = state.f73 ^ state.f99;
        // Updates f44. The AND-NOT with f44 near the top used the entry value, while the f157,
        // f151, f162 and f164 terms below use this one.
        state.f44 = state.f99 ^ state.f44;
        state.f93 = state.f87 & state.f93;
        state.f93 = state.f104 ^ state.f93;
        state.f93 = state.f90 | state.f93;
        state.f93 = state.f81 ^ state.f93;
        state.f93 = state.f93 & (~state.f106);
        state.f93 = state.f103 ^ state.f93;
        state.f105 = state.f93 ^ state.f105;
        // After f127 is folded, two masks are derived from it: f127 | f128 and f129 & ~f127. f105
        // is recycled to hold the first of these.
        state.f127 = state.f105 ^ state.f127;
        state.f105 = state.f127 | state.f128;
        state.f93 = state.f129 & (~state.f127);
        state.f88 = state.f87 & (~state.f88);
        state.f88 = state.f130 ^ state.f88;
        state.f86 = state.f88 ^ state.f86;
        state.f86 = state.f106 | state.f86;
        state.f86 = state.f92 ^ state.f86;
        state.f63 = state.f86 ^ state.f63;
        // f131 selects the next block, which builds masks from f131 with f67, f36, f66, f61, f64,
        // f5 and f6. f131 & f67 is produced four times, into f86, f88, f12 and f24, because each
        // slot is reworked differently.
        state.f131 = state.f63 ^ state.f131;
        state.f63 = state.f131 & (~state.f67);
        state.f86 = state.f131 & state.f67;
        state.f86 = state.f36 ^ state.f86;
        state.f92 = state.f131 & state.f66;
        state.f88 = state.f131 & state.f67;
        state.f88 = state.f52 ^ state.f88;
        // f130 takes the f5 lanes outside f131. Its earlier value was last read just above, in the
        // f88 step.
        state.f130 = state.f5 & (~state.f131);
        state.f103 = state.f131 & (~state.f6);
        state.f81 = state.f131 & state.f61;
        state.f81 = state.f66 ^ state.f81;
        state.f99 = state.f131 & (~state.f67);
        state.f99 = state.f66 ^ state.f99;
        state.f73 = state.f131 & (~state.f36);
        state.f73 = state.f52 ^ state.f73;
        state.f97 = state.f65 ^ state.f131;
        // f85 = f131 | f5 and f115 = f85 & ~f5 reduce to f131 & ~f5. For example, f131=1100 and
        // f5=1010 give f85=1110 and f115=0100.
        state.f85 = state.f131 | state.f5;
        state.f115 = state.f85 & (~state.f5);
        state.f22 = state.f6 | state.f85;
        state.f15 = state.f85 & (~state.f6);
        // f26 = f131 & f5 and f19 = f5 & ~f26 reduce to f5 & ~f131. With the same sample values,
        // f26=1000 and f19=0010.
        state.f26 = state.f131 & state.f5;
        state.f19 = state.f5 & (~state.f26);
        state.f4 = state.f19 & (~state.f6);
        state.f23 = state.f6 | state.f19;
        state.f8 = state.f52 ^ state.f131;
        state.f12 = state.f131 & state.f67;
        state.f16 = state.f131 ^ state.f5;
        state.f14 = state.f131 & (~state.f66);
        state.f14 = state.f67 ^ state.f14;
        state.f65 = state.f131 & (~state.f65);
        state.f65 = state.f36 ^ state.f65;
        state.f20 = state.f131 & state.f61;
        state.f20 = state.f67 ^ state.f20;
        state.f18 = state.f131 & (~state.f5);
        state.f18 = state.f18 & (~state.f6);
        state.f21 = state.f131 & state.f64;
        state.f21 = state.f66 ^ state.f21;
        state.f24 = state.f131 & state.f67;
        state.f24 = state.f66 ^ state.f24;
        // f66 is reused only after its last read as a mask in the f131 block. The rebuilt f66
        // feeds f102, then f95, and then the fold into f132.
        state.f66 = state.f87 & (~state.f104);
        state.f66 = state.f111 ^ state.f66;
        state.f102 = state.f66 ^ state.f102;
        state.f95 = state.f102 ^ state.f95;
        // f132 selects the next block. Terms are split by f132, then either cleared by f133 with
        // AND-NOT or forced on by f133 with OR, masked again by f134, and folded into f135, f136,
        // f137 and f138.
        state.f132 = state.f95 ^ state.f132;
        state.f95 = state.f132 & (~state.f67);
        state.f95 = state.f86 ^ state.f95;
        state.f20 = state.f20 & (~state.f132);
        state.f20 = state.f8 ^ state.f20;
        state.f8 = state.f92 & (~state.f132);
        state.f8 = state.f36 ^ state.f8;
        // x & ~f133 sets to 0 the lanes where f133 is 1, while the f133 | x form used for f73 and
        // f63 sets them to 1. Swapping one form for the other changes every word built from that
        // term.
        state.f8 = state.f8 & (~state.f133);
        state.f21 = state.f21 & (~state.f132);
        state.f21 = state.f12 ^ state.f21;
        state.f52 = state.f52 | state.f132;
        state.f52 = state.f88 ^ state.f52;
        state.f52 = state.f52 & (~state.f133);
        state.f88 = state.f24 & (~state.f132);
        state.f88 = state.f61 ^ state.f88;
        state.f88 = state.f88 & (~state.f133);
        state.f61 = state.f64 & (~state.f132);
        state.f61 = state.f24 ^ state.f61;
        state.f61 = state.f61 & (~state.f133);
        state.f61 = state.f21 ^ state.f61;
        state.f61 = state.f134 & (~state.f61);
        state.f21 = state.f132 & (~state.f67);
        state.f21 = state.f64 ^ state.f21;
        state.f64 = state.f81 & (~state.f132);
        state.f64 = state.f65 ^ state.f64;
        state.f88 = state.f64 ^ state.f88;
        state.f88 = state.f134 & (~state.f88);
        state.f64 = state.f82 & (~state.f132);
        state.f65 = state.f132 | state.f97;
        state.f65 = state.f65 & (~state.f133);
        state.f73 = state.f73 | state.f132;
        state.f73 = state.f99 ^ state.f73;
        state.f73 = state.f133 | state.f73;
        state.f73 = state.f95 ^ state.f73;
        state.f61 = state.f73 ^ state.f61;
        state.f135 = state.f61 ^ state.f135;
        // f61 held the f134-masked term that was just folded into f135. It is now reset and built
        // up again toward f138.
        state.f61 = state.f132 & state.f63;
        state.f61 = state.f61 & (~state.f133);
        state.f61 = state.f21 ^ state.f61;
        state.f61 = state.f134 & (~state.f61);
        state.f21 = state.f14 & (~state.f132);
        state.f21 = state.f86 ^ state.f21;
        state.f65 = state.f21 ^ state.f65;
        state.f88 = state.f65 ^ state.f88;
        state.f136 = state.f88 ^ state.f136;
        state.f92 = state.f132 & (~state.f92);
        state.f92 = state.f14 ^ state.f92;
        state.f8 = state.f92 ^ state.f8;
        state.f97 = state.f132 & (~state.f97);
        state.f97 = state.f86 ^ state.f97;
        state.f52 = state.f97 ^ state.f52;
        state.f52 = state.f134 & (~state.f52);
        state.f52 = state.f8 ^ state.f52;
        state.f137 = state.f52 ^ state.f137;
        state.f63 = state.f132 & state.f63;
        state.f63 = state.f81 ^ state.f63;
        state.f63 = state.f133 | state.f63;
        state.f63 = state.f20 ^ state.f63;
        state.f61 = state.f63 ^ state.f61;
        state.f138 = state.f61 ^ state.f138;
        // Builds masks from f27 and f138 for the f167 block. f8 = f138 & ~f52, with f52 = f138 &
        // ~f27, equals f138 & f27, which is the same as f97. For example, f138=1100 and f27=1010
        // give f52=0100 and f8=f97=1000.
        state.f61 = state.f27 | state.f138;
        state.f63 = state.f27 ^ state.f138;
        state.f20 = state.f27 & (~state.f138);
        state.f81 = state.f20 | state.f138;
        state.f52 = state.f138 & (~state.f27);
        state.f8 = state.f138 & (~state.f52);
        state.f97 = state.f138 & state.f27;
        // Starts the f143 chain from the f43 cleared near the top and the carried f139, f140, f141
        // and f142, passing through an f84 mask. f143 then selects the f98/f144 network below.
        state.f139 = state.f43 ^ state.f139;
        state.f140 = state.f139 ^ state.f140;
        state.f140 = state.f84 & (~state.f140);
        state.f140 = state.f141 ^ state.f140;
        state.f142 = state.f140 ^ state.f142;
        state.f143 = state.f142 ^ state.f143;
        // f140 and f142 both end as f143 & ~f98 & ~f144, because clearing by f144 twice leaves the
        // bits unchanged. They are kept separate because each is later XORed with different terms.
        state.f142 = state.f143 & (~state.f98);
        state.f140 = state.f142 & (~state.f144);
        state.f142 = state.f142 & (~state.f144);
        state.f141 = state.f98 | state.f143;
        // f144 | f141 XOR f141 reduces to f144 & ~f141. For example, f144=1100 and f141=1010 give
        // 1110 and then 0100.
        state.f139 = state.f144 | state.f141;
        state.f139 = state.f141 ^ state.f139;
        state.f145 = state.f139 ^ state.f145;
        // An OR with f146 pins the lanes where f146 is 1. f145, f149, f150, f151, f152 and f14 are
        // each ORed with f146 in this network, while f147 is ORed with f148.
        state.f145 = state.f146 | state.f145;
        state.f139 = state.f141 & (~state.f98);
        state.f139 = state.f144 | state.f139;
        state.f142 = state.f141 ^ state.f142;
        state.f142 = state.f112 & (~state.f142);
        state.f142 = state.f98 ^ state.f142;
        state.f147 = state.f142 ^ state.f147;
        state.f147 = state.f148 | state.f147;
        state.f142 = state.f98 & (~state.f143);
        state.f149 = state.f142 ^ state.f149;
        state.f149 = state.f112 & state.f149;
        state.f145 = state.f149 ^ state.f145;
        state.f145 = state.f145 & (~state.f148);
        state.f149 = state.f142 & (~state.f144);
        state.f149 = state.f149 & (~state.f112);
        state.f149 = state.f146 | state.f149;
        state.f142 = state.f142 & (~state.f144);
        state.f142 = state.f141 ^ state.f142;
        state.f150 = state.f142 ^ state.f150;
        state.f150 = state.f146 | state.f150;
        // f142 is reset to f143 ^ f98 only after its previous forms have gone into f145, f149 and
        // f150. f43 is then rebuilt from it.
        state.f142 = state.f143 ^ state.f98;
        state.f43 = state.f144 | state.f142;
        state.f43 = state.f141 ^ state.f43;
        state.f86 = state.f112 & (~state.f43);
        state.f140 = state.f142 ^ state.f140;
        state.f140 = state.f112 | state.f140;
        state.f92 = state.f143 & state.f98;
        state.f151 = state.f92 ^ state.f151;
        state.f151 = state.f146 | state.f151;
        state.f14 = state.f92 & (~state.f144);
        state.f14 = state.f141 ^ state.f14;
        state.f14 = state.f146 | state.f14;
        state.f88 = state.f144 | state.f92;
        state.f88 = state.f92 ^ state.f88;
        state.f152 = state.f88 ^ state.f152;
        state.f152 = state.f146 | state.f152;
        state.f88 = state.f92 & state.f112;
        state.f65 = state.f144 | state.f92;
        state.f65 = state.f142 ^ state.f65;
        state.f88 = state.f65 ^ state.f88;
        state.f149 = state.f88 ^ state.f149;
        state.f88 = state.f98 & (~state.f92);
        state.f65 = state.f144 | state.f88;
        state.f65 = state.f112 & (~state.f65);
        state.f21 = state.f144 | state.f88;
        state.f21 = state.f141 ^ state.f21;
        state.f65 = state.f21 ^ state.f65;
        state.f14 = state.f65 ^ state.f14;
        state.f14 = state.f14 & (~state.f148);
        // The network is collapsed by XOR: f139 with f88 into f153, then f151, then f147, and
        // finally f154. f154 thus gains all these terms plus its entry value.
        state.f139 = state.f88 ^ state.f139;
        state.f153 = state.f139 ^ state.f153;
        state.f151 = state.f153 ^ state.f151;
        state.f147 = state.f151 ^ state.f147;
        state.f154 = state.f147 ^ state.f154;
        // f154 selects the next block, which works over f131, f85, f26, f16, f6 and f67, masks by
        // f9, and folds into f39, f57 and f90. f147 is first recycled as f115 ^ f154.
        state.f147 = state.f115 ^ state.f154;
        state.f151 = state.f6 | state.f147;
        state.f153 = state.f147 & state.f6;
        state.f153 = state.f147 ^ state.f153;
        state.f153 = state.f67 & (~state.f153);
        state.f147 = state.f154 & (~state.f26);
        state.f147 = state.f85 ^ state.f147;
        state.f103 = state.f147 ^ state.f103;
        state.f103 = state.f67 & (~state.f103);
        state.f88 = state.f154 & state.f16;
        state.f88 = state.f85 ^ state.f88;
        state.f88 = state.f6 | state.f88;
        state.f65 = state.f154 & (~state.f85);
        state.f65 = state.f130 ^ state.f65;
        state.f151 = state.f65 ^ state.f151;
        state.f151 = state.f67 & (~state.f151);
        state.f65 = state.f154 & state.f131;
        state.f88 = state.f65 ^ state.f88;
        state.f151 = state.f88 ^ state.f151;
        state.f151 = state.f9 & state.f151;
        state.f88 = state.f154 & (~state.f26);
        state.f88 = state.f130 ^ state.f88;
        state.f18 = state.f88 ^ state.f18;
        state.f103 = state.f18 ^ state.f103;
        state.f103 = state.f9 & state.f103;
        state.f18 = state.f154 & state.f131;
        state.f18 = state.f5 ^ state.f18;
        state.f4 = state.f18 ^ state.f4;
        state.f4 = state.f67 & state.f4;
        state.f18 = state.f154 & (~state.f85);
        state.f18 = state.f115 ^ state.f18;
        state.f4 = state.f18 ^ state.f4;
        state.f4 = state.f9 & (~state.f4);
        state.f16 = state.f154 & (~state.f16);
        state.f16 = state.f26 ^ state.f16;
        state.f15 = state.f16 ^ state.f15;
        state.f16 = state.f154 & state.f85;
        state.f16 = state.f19 ^ state.f16;
        state.f23 = state.f16 ^ state.f23;
        state.f23 = state.f67 & state.f23;
        // f1 still holds f6 | f5 from the first block. The f16 term is folded into it, and then f2
        // and f4 absorb it in turn.
        state.f1 = state.f16 ^ state.f1;
        state.f2 = state.f1 ^ state.f2;
        state.f4 = state.f2 ^ state.f4;
        // Reads f144 before the f143 & ~f144 rewrite that comes just before the f181 update, so
        // this term uses f144's entry value.
        state.f4 = state.f4 ^ state.f144;
        state.f2 = state.f154 & state.f131;
        state.f2 = state.f131 ^ state.f2;
        state.f2 = state.f2 & state.f6;
        state.f2 = state.f67 & (~state.f2);
        state.f2 = state.f15 ^ state.f2;
        state.f15 = state.f154 & (~state.f85);
        state.f15 = state.f85 ^ state.f15;
        state.f22 = state.f15 ^ state.f22;
        state.f22 = state.f67 & state.f22;
        state.f22 = state.f9 & (~state.f22);
        state.f22 = state.f2 ^ state.f22;
        state.f39 = state.f22 ^ state.f39;
        // f22, f2 and f15 all take f39 & ~f136, and the copies diverge once f169, f29 and f172
        // terms are mixed in. The next two steps give f136 & ~f39, because (a | b) ^ b clears b's
        // lanes. For example, f136=1100 and f39=1010 give 0100.
        state.f22 = state.f39 & (~state.f136);
        state.f2 = state.f39 & (~state.f136);
        state.f15 = state.f39 & (~state.f136);
        state.f85 = state.f136 | state.f39;
        state.f85 = state.f39 ^ state.f85;
        state.f1 = state.f136 | state.f39;
        state.f16 = state.f154 & (~state.f131);
        state.f16 = state.f115 ^ state.f16;
        state.f115 = state.f16 ^ state.f6;
        state.f23 = state.f115 ^ state.f23;
        state.f103 = state.f23 ^ state.f103;
        state.f57 = state.f103 ^ state.f57;
        // Builds masks from f57 and f137. f26 = f137 & ~(f137 & ~f57) equals f137 & f57, the same
        // as f23, and f88 = f137 | (f57 & ~f137) equals f103. For example, f57=1100 and f137=1010
        // give f19=0010, f26=f23=1000, f18=0100 and f88=f103=1110.
        state.f103 = state.f137 | state.f57;
        state.f23 = state.f57 & state.f137;
        state.f115 = state.f57 ^ state.f137;
        state.f19 = state.f137 & (~state.f57);
        state.f26 = state.f137 & (~state.f19);
        state.f18 = state.f57 & (~state.f137);
        state.f88 = state.f137 | state.f18;
        state.f16 = state.f6 | state.f16;
        state.f16 = state.f147 ^ state.f16;
        state.f153 = state.f16 ^ state.f153;
        state.f151 = state.f153 ^ state.f151;
        state.f90 = state.f151 ^ state.f90;
        state.f139 = state.f112 | state.f139;
        state.f139 = state.f43 ^ state.f139;
        state.f139 = state.f139 & (~state.f146);
        state.f92 = state.f112 | state.f92;
        state.f152 = state.f92 ^ state.f152;
        state.f152 = state.f148 | state.f152;
        state.f152 = state.f149 ^ state.f152;
        // Updates f84. Its earlier reads in the f83 and f140 chains used the entry value, and the
        // many f84 terms that follow use this one.
        state.f84 = state.f152 ^ state.f84;
        // f152 = f84 & ~f80 and f149 = f84 ^ (f152 & ~f155). For example, f84=1100, f80=1010 and
        // f155=0110 give f152=0100 and f149=1100, because f152 & ~f155 is 0000.
        state.f152 = state.f84 & (~state.f80);
        state.f149 = state.f152 & (~state.f155);
        state.f149 = state.f84 ^ state.f149;
        state.f92 = state.f79 | state.f149;
        state.f92 = state.f84 ^ state.f92;
        state.f92 = state.f156 | state.f92;
        // f112 and f43 both take f152 & ~f79 and are reworked separately. This is the first write
        // to f112 in the call, so only later steps see anything other than its entry value.
        state.f112 = state.f152 & (~state.f79);
        state.f43 = state.f152 & (~state.f79);
        state.f157 = state.f84 & (~state.f157);
        state.f157 = state.f158 ^ state.f157;
        state.f158 = state.f44 & state.f157;
        state.f151 = state.f84 | state.f159;
        state.f151 = state.f151 & (~state.f44);
        state.f151 = state.f157 ^ state.f151;
        state.f157 = state.f80 & (~state.f84);
        state.f153 = state.f157 & (~state.f155);
        state.f16 = state.f153 & (~state.f79);
        state.f153 = state.f79 | state.f153;
        state.f160 = state.f84 | state.f160;
        state.f160 = state.f161 ^ state.f160;
        state.f158 = state.f160 ^ state.f158;
        state.f160 = state.f80 | state.f84;
        state.f147 = state.f155 | state.f160;
        // f79 | f160 XOR f160 reduces to f79 & ~f160. f160 & ~f155 is then computed twice into
        // f65, and also into f21 and f95, with each copy feeding a different chain.
        state.f130 = state.f79 | state.f160;
        state.f130 = state.f160 ^ state.f130;
        state.f65 = state.f160 & (~state.f155);
        state.f65 = state.f80 ^ state.f65;
        state.f43 = state.f65 ^ state.f43;
        state.f43 = state.f156 | state.f43;
        state.f65 = state.f160 & (~state.f155);
        state.f21 = state.f160 & (~state.f155);
        state.f141 = state.f160 & (~state.f84);
        state.f73 = state.f155 | state.f141;
        state.f73 = state.f152 ^ state.f73;
        state.f95 = state.f160 & (~state.f155);
        state.f95 = state.f79 | state.f95;
        state.f162 = state.f84 & state.f162;
        state.f162 = state.f44 & (~state.f162);
        state.f99 = state.f80 & state.f84;
        state.f24 = state.f99 & (~state.f155);
        state.f24 = state.f84 ^ state.f24;
        // f12 must read f24 before f24 is cut down to f24 & f79. Reversing the two steps would
        // make f12 equal to f79 in every lane.
        state.f12 = state.f79 | state.f24;
        state.f24 = state.f24 & state.f79;
        state.f24 = state.f84 ^ state.f24;
        state.f24 = state.f156 | state.f24;
        state.f102 = state.f84 & (~state.f99);
        state.f66 = state.f155 | state.f102;
        state.f66 = state.f160 ^ state.f66;
        state.f153 = state.f66 ^ state.f153;
        state.f92 = state.f153 ^ state.f92;
        state.f21 = state.f102 ^ state.f21;
        state.f77 = state.f21 ^ state.f77;
        state.f77 = state.f77 & (~state.f156);
        state.f77 = state.f130 ^ state.f77;
        state.f77 = state.f113 & (~state.f77);
        state.f16 = state.f99 ^ state.f16;
        state.f130 = state.f99 & (~state.f155);
        state.f130 = state.f157 ^ state.f130;
        state.f157 = state.f155 | state.f84;
        state.f157 = state.f160 ^ state.f157;
        state.f157 = state.f79 & (~state.f157);
        state.f157 = state.f84 ^ state.f157;
        state.f157 = state.f157 & (~state.f156);
        state.f163 = state.f163 & (~state.f84);
        state.f164 = state.f84 & state.f164;
        state.f164 = state.f165 ^ state.f164;
        state.f164 = state.f44 & state.f164;
        state.f164 = state.f166 ^ state.f164;
        state.f164 = state.f79 | state.f164;
        state.f164 = state.f158 ^ state.f164;
        // f49 gets a second XOR. The f49 selectors in the first f49 stretch used the earlier
        // value, while f164, f158 and the f54 block use this one.
        state.f49 = state.f164 ^ state.f49;
        state.f164 = state.f49 & (~state.f26);
        state.f164 = state.f57 ^ state.f164;
        state.f164 = state.f60 | state.f164;
        state.f158 = state.f49 & (~state.f18);
        state.f166 = state.f80 ^ state.f84;
        state.f165 = state.f166 & (~state.f155);
        state.f165 = state.f99 ^ state.f165;
        state.f12 = state.f165 ^ state.f12;
        state.f24 = state.f12 ^ state.f24;
        state.f147 = state.f166 ^ state.f147;
        state.f95 = state.f147 ^ state.f95;
        state.f43 = state.f95 ^ state.f43;
        state.f77 = state.f43 ^ state.f77;
        // f167 selects masks over f27, f138, f52, f20, f81, f63 and f61. f77 = f27 ^ (f167 & f27)
        // reduces to f27 & ~f167. For example, f27=1010 and f167=1100 give 0010.
        state.f167 = state.f77 ^ state.f167;
        state.f77 = state.f167 & state.f27;
        state.f77 = state.f27 ^ state.f77;
        state.f43 = state.f61 ^ state.f167;
        state.f95 = state.f167 & state.f27;
        state.f95 = state.f138 ^ state.f95;
        state.f147 = state.f167 & state.f52;
        state.f12 = state.f167 & (~state.f27);
        state.f12 = state.f27 ^ state.f12;
        state.f165 = state.f167 & state.f138;
        state.f165 = state.f52 ^ state.f165;
        // f99 reads f81, which equals f27 | f138 from the mask setup, before f81 is replaced by
        // f97 ^ (f167 & f81). The two steps cannot swap.
        state.f99 = state.f167 & state.f20;
        state.f99 = state.f81 ^ state.f99;
        state.f81 = state.f167 & state.f81;
        state.f81 = state.f97 ^ state.f81;
        state.f160 = state.f167 & (~state.f63);
        state.f160 = state.f52 ^ state.f160;
        state.f21 = state.f167 & (~state.f27);
        state.f21 = state.f138 ^ state.f21;
        state.f102 = state.f167 & (~state.f27);
        state.f102 = state.f20 ^ state.f102;
        state.f153 = state.f167 & state.f63;
        state.f153 = state.f63 ^ state.f153;
        state.f66 = state.f167 & (~state.f61);
        state.f66 = state.f97 ^ state.f66;
        // f97 is rebuilt only after its last read above, in the f66 step.
        state.f97 = state.f167 & state.f27;
        state.f97 = state.f20 ^ state.f97;
        state.f20 = state.f166 & (~state.f155);
        state.f20 = state.f152 ^ state.f20;
        state.f112 = state.f20 ^ state.f112;
        state.f112 = state.f112 & (~state.f156);
        state.f112 = state.f113 & (~state.f112);
        state.f20 = state.f79 | state.f166;
        state.f20 = state.f149 ^ state.f20;
        state.f20 = state.f20 & (~state.f156);
        state.f20 = state.f16 ^ state.f20;
        state.f20 = state.f113 & state.f20;
        state.f20 = state.f92 ^ state.f20;
        state.f168 = state.f20 ^ state.f168;
        state.f65 = state.f166 ^ state.f65;
        state.f65 = state.f79 | state.f65;
        state.f65 = state.f73 ^ state.f65;
        state.f157 = state.f65 ^ state.f157;
        state.f112 = state.f157 ^ state.f112;
        state.f146 = state.f112 ^ state.f146;
        // The carried words f169, f170, f171 and f173 are each combined with f84 and f44 masks,
        // and f171 and f173 are then ORed with f79.
        state.f169 = state.f169 & (~state.f84);
        state.f170 = state.f84 & state.f170;
        state.f170 = state.f44 & state.f170;
        state.f171 = state.f84 & (~state.f171);
        state.f171 = state.f172 ^ state.f171;
        state.f171 = state.f44 & state.f171;
        state.f171 = state.f163 ^ state.f171;
        state.f171 = state.f79 | state.f171;
        state.f173 = state.f84 & state.f173;
        state.f173 = state.f174 ^ state.f173;
        state.f173 = state.f44 & state.f173;
        state.f173 = state.f169 ^ state.f173;
        state.f173 = state.f79 | state.f173;
        state.f173 = state.f151 ^ state.f173;
        // f87 gets a second XOR, with the f173 chain. The f87 selectors earlier in the call used
        // the value it took at its first fold.
        state.f87 = state.f173 ^ state.f87;
        state.f173 = state.f79 | state.f84;
        state.f173 = state.f130 ^ state.f173;
        state.f173 = state.f156 | state.f173;
        state.f175 = state.f84 & (~state.f175);
        state.f175 = state.f176 ^ state.f175;
        state.f176 = state.f155 | state.f84;
        state.f176 = state.f79 | state.f176;
        state.f176 = state.f141 ^ state.f176;
        state.f173 = state.f176 ^ state.f173;
        state.f173 = state.f113 & (~state.f173);
        state.f173 = state.f24 ^ state.f173;
        state.f106 = state.f173 ^ state.f106;
        // f24 and f173 both become f136 | f39 | f106. f173 is then XORed with f106, which leaves
        // (f136 | f39) & ~f106.
        state.f173 = state.f39 | state.f106;
        state.f24 = state.f136 | state.f173;
        state.f173 = state.f136 | state.f173;
        state.f173 = state.f106 ^ state.f173;
        state.f176 = state.f106 ^ state.f39;
        state.f141 = state.f136 | state.f176;
        state.f130 = state.f176 & (~state.f136);
        state.f151 = state.f176 ^ state.f136;
        // f169 = f39 & ~f106, and f174 = f39 & ~f169 reduces to f39 & f106 before the OR with
        // f136. For example, f39=1100 and f106=1010 give f169=0100 and f174=1000.
        state.f169 = state.f39 & (~state.f106);
        state.f174 = state.f39 & (~state.f169);
        state.f174 = state.f136 | state.f174;
        state.f174 = state.f169 ^ state.f174;
        state.f22 = state.f169 ^ state.f22;
        state.f130 = state.f169 ^ state.f130;
        state.f163 = state.f106 & state.f39;
        state.f163 = state.f163 ^ state.f136;
        state.f172 = state.f106 & (~state.f39);
        state.f112 = state.f39 | state.f172;
        state.f141 = state.f112 ^ state.f141;
        state.f112 = state.f112 & (~state.f136);
        state.f112 = state.f106 ^ state.f112;
        state.f157 = state.f136 | state.f172;
        state.f157 = state.f176 ^ state.f157;
        state.f176 = state.f172 & (~state.f136);
        state.f15 = state.f172 ^ state.f15;
        state.f177 = state.f84 & (~state.f177);
        state.f177 = state.f129 ^ state.f177;
        state.f177 = state.f44 & (~state.f177);
        state.f177 = state.f175 ^ state.f177;
        state.f171 = state.f177 ^ state.f171;
        // Updates f29. Its read near the top, which fed f28, used the entry value; the f29 terms
        // below, masked by f124, use this one.
        state.f29 = state.f171 ^ state.f29;
        state.f173 = state.f173 & (~state.f29);
        state.f173 = state.f151 ^ state.f173;
        state.f171 = state.f85 & state.f29;
        state.f171 = state.f1 ^ state.f171;
        state.f171 = state.f124 & (~state.f171);
        state.f112 = state.f29 | state.f112;
        state.f2 = state.f29 & (~state.f2);
        state.f2 = state.f141 ^ state.f2;
        // f85 is rewritten only after the f171 term above has read it, since both terms start from
        // f85 & f29.
        state.f85 = state.f85 & state.f29;
        state.f85 = state.f24 ^ state.f85;
        state.f171 = state.f85 ^ state.f171;
        state.f85 = state.f169 & (~state.f29);
        state.f85 = state.f169 ^ state.f85;
        state.f85 = state.f124 & (~state.f85);
        state.f85 = state.f2 ^ state.f85;
        state.f157 = state.f29 & (~state.f157);
        state.f157 = state.f151 ^ state.f157;
        state.f1 = state.f29 & (~state.f1);
        state.f1 = state.f130 ^ state.f1;
        state.f1 = state.f124 & (~state.f1);
        state.f1 = state.f112 ^ state.f1;
        state.f169 = state.f29 & (~state.f169);
        state.f169 = state.f106 ^ state.f169;
        state.f169 = state.f124 & (~state.f169);
        state.f169 = state.f173 ^ state.f169;
        state.f174 = state.f174 ^ state.f29;
        state.f173 = state.f29 & (~state.f163);
        state.f173 = state.f106 ^ state.f173;
        state.f173 = state.f173 & state.f124;
        state.f173 = state.f174 ^ state.f173;
        state.f163 = state.f29 | state.f163;
        state.f163 = state.f151 ^ state.f163;
        state.f163 = state.f124 & (~state.f163);
        state.f151 = state.f39 | state.f29;
        state.f15 = state.f15 & state.f29;
        state.f15 = state.f22 ^ state.f15;
        state.f15 = state.f124 & (~state.f15);
        state.f15 = state.f157 ^ state.f15;
        state.f157 = state.f29 & (~state.f39);
        state.f176 = state.f176 & state.f29;
        state.f176 = state.f39 ^ state.f176;
        state.f163 = state.f176 ^ state.f163;
        state.f176 = state.f29 & (~state.f39);
        state.f178 = state.f84 & state.f178;
        state.f178 = state.f179 ^ state.f178;
        state.f170 = state.f178 ^ state.f170;
        state.f170 = state.f170 & (~state.f79);
        state.f161 = state.f84 & (~state.f161);
        state.f161 = state.f180 ^ state.f161;
        state.f162 = state.f161 ^ state.f162;
        state.f170 = state.f162 ^ state.f170;
        state.f170 = state.f170 ^ state.f143;
        // f144 is rewritten here. Every f144 mask above, including the XOR into f4, used its entry
        // value.
        state.f144 = state.f143 & (~state.f144);
        state.f144 = state.f142 ^ state.f144;
        state.f140 = state.f144 ^ state.f140;
        state.f139 = state.f140 ^ state.f139;
        state.f14 = state.f139 ^ state.f14;
        // f181 selects the next block over f122, f80, f7, f42 and f113, which ends by folding into
        // f104.
        state.f181 = state.f14 ^ state.f181;
        state.f14 = state.f122 & (~state.f181);
        state.f139 = state.f80 & state.f14;
        state.f140 = state.f181 & state.f122;
        state.f142 = state.f80 & state.f140;
        state.f142 = state.f14 ^ state.f142;
        state.f142 = state.f7 | state.f142;
        // f80 & ~(f122 | f181) keeps only the f80 lanes where both f122 and f181 are 0. For
        // example, f80=1110, f122=1000 and f181=0100 give 0010.
        state.f14 = state.f122 | state.f181;
        state.f14 = state.f80 & (~state.f14);
        state.f14 = state.f14 & state.f7;
        state.f14 = state.f100 ^ state.f14;
        state.f100 = state.f181 & (~state.f122);
        state.f143 = state.f80 & state.f100;
        state.f143 = state.f100 ^ state.f143;
        state.f143 = state.f143 & state.f7;
        state.f139 = state.f100 ^ state.f139;
        state.f162 = state.f7 | state.f139;
        state.f139 = state.f139 & state.f7;
        // f122 | (f181 & ~f122) reduces to f122 | f181.
        state.f100 = state.f122 | state.f100;
        state.f161 = state.f80 & state.f100;
        state.f161 = state.f140 ^ state.f161;
        state.f139 = state.f161 ^ state.f139;
        state.f100 = state.f100 ^ state.f80;
        state.f100 = state.f7 & state.f100;
        state.f100 = state.f75 ^ state.f100;
        state.f100 = state.f42 & (~state.f100);
        state.f75 = state.f181 & (~state.f7);
        state.f75 = state.f120 ^ state.f75;
        state.f75 = state.f42 & (~state.f75);
        state.f75 = state.f139 ^ state.f75;
        state.f75 = state.f75 & (~state.f113);
        state.f139 = state.f181 ^ state.f122;
        state.f59 = state.f139 ^ state.f59;
        state.f59 = state.f42 & state.f59;
        state.f59 = state.f14 ^ state.f59;
        state.f14 = state.f80 & (~state.f139);
        state.f14 = state.f122 ^ state.f14;
        // f120 and f14 both take f7 | f14. f14 is then XORed with f161, while f120 waits for the
        // f62 fold.
        state.f120 = state.f7 | state.f14;
        state.f14 = state.f7 | state.f14;
        state.f161 = state.f80 & (~state.f139);
        state.f161 = state.f181 ^ state.f161;
        state.f14 = state.f161 ^ state.f14;
        state.f14 = state.f42 & (~state.f14);
        state.f14 = state.f162 ^ state.f14;
        state.f14 = state.f14 & (~state.f113);
        state.f162 = state.f80 & (~state.f139);
        state.f162 = state.f7 | state.f162;
        state.f140 = state.f80 & (~state.f181);
        state.f140 = state.f139 ^ state.f140;
        state.f140 = state.f140 ^ state.f7;
        state.f62 = state.f181 ^ state.f62;
        state.f142 = state.f62 ^ state.f142;
        state.f83 = state.f142 ^ state.f83;
        state.f14 = state.f83 ^ state.f14;
        // Updates f104. The very next step clears f95 by this new value; all earlier f104 masks
        // used the entry value.
        state.f104 = state.f14 ^ state.f104;
        state.f95 = state.f95 & (~state.f104);
        state.f14 = state.f42 & state.f62;
        state.f14 = state.f140 ^ state.f14;
        state.f75 = state.f14 ^ state.f75;
        // Updates f33, which together with f29 and f39 drives the masks below. f83 and f142 both
        // take f140 & ~f39, and f178 and f179 both take f180 & ~f39.
        state.f33 = state.f75 ^ state.f33;
        state.f75 = state.f33 ^ state.f29;
        state.f14 = state.f39 | state.f33;
        state.f14 = state.f75 ^ state.f14;
        state.f140 = state.f33 & (~state.f29);
        state.f83 = state.f140 & (~state.f39);
        state.f142 = state.f140 & (~state.f39);
        state.f180 = state.f29 | state.f140;
        state.f178 = state.f180 & (~state.f39);
        state.f179 = state.f180 & (~state.f39);
        state.f179 = state.f29 ^ state.f179;
        state.f176 = state.f140 ^ state.f176;
        state.f22 = state.f140 & (~state.f39);
        state.f22 = state.f29 ^ state.f22;
        state.f174 = state.f33 | state.f29;
        state.f151 = state.f174 ^ state.f151;
        state.f174 = state.f33 & (~state.f39);
        // f112 = f29 & ~f33, and f130 = f29 & ~f112 reduces to f29 & f33. For example, f29=1100
        // and f33=1010 give f112=0100 and f130=1000.
        state.f112 = state.f29 & (~state.f33);
        state.f142 = state.f112 ^ state.f142;
        state.f130 = state.f29 & (~state.f112);
        state.f178 = state.f130 ^ state.f178;
        state.f2 = state.f39 | state.f130;
        state.f2 = state.f112 ^ state.f2;
        state.f24 = state.f112 & (~state.f39);
        state.f24 = state.f180 ^ state.f24;
        state.f180 = state.f112 ^ state.f39;
        state.f141 = state.f33 & (~state.f39);
        state.f141 = state.f33 ^ state.f141;
        state.f177 = state.f33 & state.f29;
        state.f177 = state.f177 & (~state.f39);
        state.f177 = state.f130 ^ state.f177;
        state.f120 = state.f62 ^ state.f120;
        state.f120 = state.f42 & state.f120;
        state.f162 = state.f62 ^ state.f162;
        state.f120 = state.f162 ^ state.f120;
        state.f120 = state.f120 | state.f113;
        state.f120 = state.f59 ^ state.f120;
        state.f182 = state.f120 ^ state.f182;
        state.f120 = state.f80 & state.f181;
        state.f120 = state.f139 ^ state.f120;
        state.f139 = state.f7 & state.f120;
        state.f139 = state.f62 ^ state.f139;
        state.f100 = state.f139 ^ state.f100;
        state.f120 = state.f7 & (~state.f120);
        state.f120 = state.f161 ^ state.f120;
        state.f120 = state.f42 & state.f120;
        state.f120 = state.f143 ^ state.f120;
        state.f120 = state.f113 | state.f120;
        state.f120 = state.f100 ^ state.f120;
        // f54 gets a second XOR. From here to the end, terms are selected by f54 and by the
        // twice-updated f49 over f137, f18, f115, f19, f26 and f57.
        state.f54 = state.f120 ^ state.f54;
        state.f120 = state.f54 & state.f137;
        state.f120 = state.f137 ^ state.f120;
        state.f120 = state.f49 & (~state.f120);
        state.f100 = state.f54 & state.f18;
        state.f100 = state.f137 ^ state.f100;
        // f143 and f100 receive the same value. f100 reads its own old value before the
        // assignment, so no order issue arises.
        state.f143 = state.f49 & (~state.f100);
        state.f100 = state.f49 & (~state.f100);
        state.f161 = state.f137 ^ state.f54;
        state.f161 = state.f49 & (~state.f161);
        state.f139 = state.f54 & state.f115;
        state.f139 = state.f115 ^ state.f139;
        state.f62 = state.f49 & (~state.f54);
        state.f59 = state.f54 & state.f137;
        state.f59 = state.f26 ^ state.f59;
        state.f59 = state.f49 & (~state.f59);
        state.f162 = state.f54 & (~state.f18);
        state.f162 = state.f19 ^ state.f162;
        state.f62 = state.f162 ^ state.f62;
        state.f120 = state.f162 ^ state.f120;
        state.f120 = state.f120 & (~state.f60);
        state.f162 = state.f54 & (~state.f137);
        state.f162 = state.f19 ^ state.f162;
        state.f162 = state.f49 & state.f162;
        state.f130 = state.f54 & state.f19;
        state.f130 = state.f19 ^ state.f130;
        state.f175 = state.f54 & (~state.f19);
        state.f175 = state.f57 ^ state.f175;
        state.f161 = state.f175 ^ state.f161;
        state.f161 = state.f161 & (~state.f60);
        // f103 enters this step as f137 | f57 from the f57 mask setup. Here it is reduced to the
        // f54 lanes outside that OR and outside f49, then forced on by f60.
        state.f103 = state.f54 & (~state.f103);
        state.f103 = state.f103 & (~state.f49);
        state.f103 = state.f60 | state.f103;
        state.f103 = state.f62 ^ state.f103;
        state.f62 = state.f54 & state.f57;
        state.f62 = state.f26 ^ state.f62;
        state.f62 = state.f49 & (~state.f62);
        state.f175 = state.f54 & state.f137;
        state.f175 = state.f49 & (~state.f175);
        state.f175 = state.f139 ^ state.f175;
        state.f175 = state.f175 & (~state.f60);
        state.f172 = state.f54 & (~state.f19);
        state.f172 = state.f137 ^ state.f172;
        // Folds f172 = f137 ^ (f54 & ~f19) into f158 and f164, both set from the updated f49 in
        // the f84 stage. Like the other words written in this block, they remain in the shared
        // state when apply returns.
        state.f158 = state.f172 ^ state.f158;
        state.f164 = state.f172 ^ state.f164;
    }
}

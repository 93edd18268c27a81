# gold, a dialog, then more gold
4	10
1	2	hi	0
4	5

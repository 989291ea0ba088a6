/*
 * Declares TypeAdapterHolder as a subclass of a, parameterized with PushBase.
 */
package t.s.c

import b.a.b.a.q.PushBase
import b.a.e.y.a

class TypeAdapterHolder : a<PushBase>()

package link.admin_side.register.regmonth.attendance.data

/** A month of the attendance register (nothing reads its fields yet). */
class RegisterMonth

${userName}，您好：
您${amount}元的取现申请失败。

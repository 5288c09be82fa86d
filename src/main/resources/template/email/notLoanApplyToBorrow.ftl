${userName}，您好：
您的借款申请（${loanTitle}）已提交，正在进行信用评估。
